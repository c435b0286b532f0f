package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.VariableService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.stereotype.Component;

@Component
public class EthernetIpVariableImpExpProcessor implements ItemSaver<EthernetIpVariable> {

  private final VariableService variableService;

  public EthernetIpVariableImpExpProcessor(VariableService variableService) {
    this.variableService = variableService;
  }

  @Override
  public EthernetIpVariable process(EthernetIpVariable item) {
    return variableService.copyVariable(item, false);
  }
}
