/*
 * Saves a batch of imported S7 connections by passing the whole list to
 * ConnectionService.upsertConnections in one call.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7ConnectionListImporter implements BatchSaver<S7Connection> {

    @Autowired
    private ConnectionService connectionService;

    @Override
    public void saveBatch(List<S7Connection> connections) {
        // The false flag is passed through to the service unchanged for every batch.
        connectionService.upsertConnections(connections, false);
    }
}
