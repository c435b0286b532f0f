package com.garritia.mono.communication.protocols.ethernet_ip.importexport;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpVariableService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Saves a batch of imported Ethernet/IP variables by passing the list to
 * EthernetIpVariableService.saveAll with the flag fixed to false. Unlike the other savers in this
 * package, it receives the service through the constructor and holds it in a final field, so the
 * service is set once, at construction.
 */
@Component
public class EthernetIpVariablePostProcessor implements BatchSaver<EthernetIpVariable> {

    private final EthernetIpVariableService variableService;


    @Override
    public void saveAll(List<EthernetIpVariable> list) {
        variableService.saveAll(list, false);
    }

    public EthernetIpVariablePostProcessor(EthernetIpVariableService variableService) {
        this.variableService = variableService;
    }
}
