/*
 * Spring component acting as the ModelSaver for connections: each imported OpcDaConnection is
 * upserted on its own through the connection service, with the false flag the batch handler also
 * passes.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaConnectionSingleHandler implements ModelSaver<OpcDaConnection> {

    /**
     * Package-private field injection; this stays null until Spring injects it, so saveModel works
     * only on a container-managed instance.
     */
    @Autowired
    OpcDaConnectionService connectionService;

    @Override
    public void saveModel(OpcDaConnection model) {
        connectionService.upsertConnection(model, false);
    }
}
