/*
 * Single-item save step for IEC61850 connection import, handing the given connection to the
 * accessor's upsert.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class Iec61850ConnectionItemHandler implements ModelSaver<Iec61850Connection> {

    /**
     * Lombok generates the constructor for this final field, and Spring injects through it.
     */
    private final Iec61850ConnectionAccessor connectionService;

    /**
     * Saves given IEC61850 Connection by using connectionService.
     *
     * @param connection IEC61850 connection to save
     */
    @Override
    public void saveModel(Iec61850Connection connection) {
        // Upserts one connection with the flag false, the same flag the batch path uses.
        connectionService.upsertConnection(connection, false);
    }
}
