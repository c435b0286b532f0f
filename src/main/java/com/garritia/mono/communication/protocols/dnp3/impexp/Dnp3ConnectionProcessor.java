/*
 * Saves one imported DNP3 connection at a time through the connection service's upsertConnection,
 * with the second argument fixed to false; it is the per-item counterpart of the connection list
 * processor.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3ConnectionProcessor implements ModelSaver<Dnp3Connection> {

    @Autowired
    ConnectionService connectionService;

    @Override
    public void saveModel(Dnp3Connection connection) {
        this.connectionService.upsertConnection(connection,false);
    }
}
