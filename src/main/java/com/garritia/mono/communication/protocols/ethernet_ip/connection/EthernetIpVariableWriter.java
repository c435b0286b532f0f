/*
 * Single-item saver that writes each imported Ethernet/IP variable through
 * EthernetIpVariableService.saveOrUpdateVariable.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpVariableService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves one imported Ethernet/IP variable.
 */
@Component
public class EthernetIpVariableWriter implements ModelSaver<EthernetIpVariable> {

    @Autowired
    EthernetIpVariableService variableService;

    /**
     * Unlike the connection and device writers, this one goes to the variable service; false is
     * passed for that service's flag, as in the batch writer.
     */
    @Override
    public void saveModel(EthernetIpVariable variable) {
        variableService.saveOrUpdateVariable(variable, false);
    }
}
