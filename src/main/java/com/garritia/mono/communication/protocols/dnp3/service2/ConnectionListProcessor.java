/*
 * Saves a batch of imported DNP3 connections by passing the whole list in one call to the DNP3
 * connection service, acting as the batch saver for that entity type.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConnectionListProcessor implements BatchSaver<Dnp3Connection> {

    @Autowired
    private ConnectionService connectionService;

    @Override
    public void saveAll(List<Dnp3Connection> items) {
        this.connectionService.saveAll(items, false);
    }
}
