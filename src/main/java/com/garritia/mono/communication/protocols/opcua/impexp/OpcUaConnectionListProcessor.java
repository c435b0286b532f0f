/*
 * Saves a whole list of imported OPC UA connections with one call to the connection service's
 * upsertConnections, with the second argument false, instead of one call per row. As a Spring
 * component it is injected wherever a BatchSaver of connections is needed.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class OpcUaConnectionListProcessor implements BatchSaver<OpcUaConnection> {

    private final OpcUaConnectionService communicationService;

    public OpcUaConnectionListProcessor(OpcUaConnectionService communicationService) {
        this.communicationService = communicationService;
    }

    @Override
    public void saveBatch(List<OpcUaConnection> items) {
        communicationService.upsertConnections(items, false);
    }
}
