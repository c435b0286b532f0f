/*
 * Adapts the row-import BatchSaver contract to local connections by handing each list the import
 * framework supplies to LocalConnectionService in one upsertConnections call.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Batch save connection
 */
@Component
public class LocalConnectionBatchSaver implements BatchSaver<LocalConnection> {

    /**
     * Local connection service
     */
    @Autowired
    private LocalConnectionService localService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveBatch(List<LocalConnection> localConnections) {
        // The whole list goes in one call, with false as the same second argument that every saver
        // in this package passes.
        localService.upsertConnections(localConnections, false);
    }
}
