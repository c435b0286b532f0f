/*
 * Batch-save step for IEC61850 connection import: the whole list goes to the accessor's bulk
 * upsert in one call.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850ConnectionBatchImporter implements BatchSaver<Iec61850Connection> {

    /**
     * Field-injected by Spring, so an instance built with new has a null accessor.
     */
    @Autowired
    private Iec61850ConnectionAccessor connectionService;

    /**
     * Bulk save iec61850 connections
     *
     * @param connections iec61850 connections
     */
    @Override
    public void saveBatch(List<Iec61850Connection> connections) {
        // The caller's list is passed as is, with the flag false.
        connectionService.upsertConnections(connections, false);
    }
}
