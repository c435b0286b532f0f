/*
 * Batch-saving step for OPC DA connection imports. The whole list of connections goes to the
 * connection service's upsertConnections in a single call, rather than being saved one entity at a
 * time.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaConnectionSaver implements BatchSaver<OpcDaConnection> {

    @Autowired
    private OpcDaConnectionService connectionService;

    @Override
    public void saveAll(List<OpcDaConnection> entities) {
        // The flag is fixed to false, so every import batch goes through the same upsert path
        // whatever it contains.
        connectionService.upsertConnections(entities, false);
    }
}
