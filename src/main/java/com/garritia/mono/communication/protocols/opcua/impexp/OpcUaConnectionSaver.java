/*
 * Persists a batch of imported OPC UA connections by handing the whole list to the connection
 * service in a single upsert call.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcUaConnectionSaver implements BatchSaver<OpcUaConnection> {

    @Autowired
    private OpcUaConnectionService connectionHandler;

    /**
     * The list is forwarded as is, with the second argument fixed to false, and any inserting or
     * updating is left to upsertConnections.
     */
    @Override
    public void saveAll(List<OpcUaConnection> connections) {
        connectionHandler.upsertConnections(connections, false);
    }
}
