/*
 * Item saver for imported EthernetIpVariable rows: it hands each row to EthernetIpVariableService
 * instead of storing the row object itself.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpVariableService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.stereotype.Component;

@Component
public class EthernetIpVariableImpExpProcessor implements ItemSaver<EthernetIpVariable> {

  private final EthernetIpVariableService variableService;

  public EthernetIpVariableImpExpProcessor(EthernetIpVariableService variableService) {
    this.variableService = variableService;
  }

  /**
   * The saved entity is the object returned by copyVariable, called with false as its second
   * argument. That object need not be the same instance as the parsed item.
   */
  @Override
  public EthernetIpVariable save(EthernetIpVariable item) {
    return variableService.copyVariable(item, false);
  }
}
