/*
 * Saves a list of imported DNP3 connections by handing the whole list to the connection service's
 * upsertConnections in a single call, with the second argument fixed to false, which gives the row
 * importer its batch path for connections.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3ConnectionListProcessor implements BatchSaver<Dnp3Connection> {
    @Autowired
    private ConnectionService connectionService;

    @Override
    public void saveBatch(List<Dnp3Connection> connectionList) {
        this.connectionService.upsertConnections(connectionList, false);
    }
}
