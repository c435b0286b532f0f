/*
 * Spring component that the row import can use as its BatchSaver for connections; each batch of
 * parsed OpcDaConnection rows goes to the connection service in one upsert call.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaConnectionBatchHandler implements BatchSaver<OpcDaConnection> {
    @Autowired
    private OpcDaConnectionService connectionService;

    @Override
    public void saveBatch(List<OpcDaConnection> batch) {
        // The list is passed as given, with the same false flag the single-row handler uses, so
        // batch and single saves take the same upsert path.
        connectionService.upsertConnections(batch, false);
    }
}
