/*
 * Saves imported OPC UA connections one at a time: each item goes to
 * OpcUaConnectionService.upsertConnection with false as the second argument, and the very object
 * received is returned to the caller.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConnectionProcessor implements ItemSaver<OpcUaConnection> {

    @Autowired
    private OpcUaConnectionService connectionService;

    @Override
    public OpcUaConnection save(OpcUaConnection connection) {
        connectionService.upsertConnection(connection, false);
        return connection;
    }
}
