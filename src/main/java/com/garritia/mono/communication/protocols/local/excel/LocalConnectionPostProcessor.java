/*
 * Per-model save step for imported local connections: each model goes straight to
 * LocalConnectionService.upsertConnection.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalConnectionPostProcessor implements ModelSaver<LocalConnection> {
    @Autowired
    LocalConnectionService connectionService;

    @Override
    public void saveModel(LocalConnection model) {
        // The second argument is always false because 3 ^ 3 is 0, so every connection is upserted
        // with that flag off.
        connectionService.upsertConnection(model, (3 ^ 3) != 0);
    }
}
