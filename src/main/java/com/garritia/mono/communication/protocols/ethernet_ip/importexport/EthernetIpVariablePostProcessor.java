package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.VariableService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class EthernetIpVariablePostProcessor implements BatchSaver<EthernetIpVariable> {

    private final VariableService variableService;


    @Override
    public void saveAll(List<EthernetIpVariable> list) {
        variableService.saveAll(list, false);
    }

    public EthernetIpVariablePostProcessor(VariableService variableService) {
        this.variableService = variableService;
    }
}
