/*
 * Saves one imported OPC UA connection by passing it to the connection service's upsertConnection,
 * with the second argument false. As a Spring component it is injected wherever a row importer
 * needs a ModelSaver of connections.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcUaConnectionImportListener implements ModelSaver<OpcUaConnection> {

    private final OpcUaConnectionService communicationService;

    public OpcUaConnectionImportListener(OpcUaConnectionService communicationService) {
        this.communicationService = communicationService;
    }

    @Override
    public void saveModel(OpcUaConnection item) {
        communicationService.upsertConnection(item, false);
    }
}
