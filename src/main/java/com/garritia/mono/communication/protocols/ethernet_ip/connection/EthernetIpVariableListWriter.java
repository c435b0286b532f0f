/*
 * Batch saver that passes a list of imported Ethernet/IP variables to
 * EthernetIpVariableService.bulkSaveVariables in a single call.
 */
package com.garritia.mono.communication.protocols.ethernet_ip.connection;

import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.communication.protocols.ethernet_ip.services.EthernetIpVariableService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a batch of imported Ethernet/IP variables.
 */
@Component
public class EthernetIpVariableListWriter implements BatchSaver<EthernetIpVariable> {

    @Autowired
    private EthernetIpVariableService variableService;

    /**
     * The false argument matches the flag that the single-variable writer passes to
     * saveOrUpdateVariable.
     */
    @Override
    public void saveBatch(List<EthernetIpVariable> variables) {
        variableService.bulkSaveVariables(variables, false);
    }
}
