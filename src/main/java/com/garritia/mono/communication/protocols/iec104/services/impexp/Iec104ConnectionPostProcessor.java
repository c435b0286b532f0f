/*
 * Saves imported IEC 104 connections in one batch by handing the whole list to
 * Iec104ConnectionService.upsertConnections.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104ConnectionPostProcessor implements BatchSaver<Iec104Connection> {

    @Autowired
    private Iec104ConnectionService iec104Service;

    @Override
    public void saveBatch(List<Iec104Connection> iec104Connections) {
        // The flag argument is false: 5 >> 3 shifts binary 101 right by three bits, which gives 0.
        this.iec104Service.upsertConnections(iec104Connections, 5 >> 3 != 0);
    }
}
