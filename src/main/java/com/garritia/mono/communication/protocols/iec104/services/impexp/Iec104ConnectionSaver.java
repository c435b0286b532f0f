/*
 * Saves one imported IEC 104 connection by passing it to Iec104ConnectionService.upsertConnection
 * with false as the second argument, so insert or update is decided by the service; the service is
 * field-injected by Spring.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves one imported IEC104 connection.
 */
@Component
public class Iec104ConnectionSaver implements ModelSaver<Iec104Connection> {

    @Autowired
    private Iec104ConnectionService iec104Service;

    @Override
    public void saveModel(Iec104Connection connection) {
        this.iec104Service.upsertConnection(connection, false);
    }
}
