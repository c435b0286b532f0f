package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.service.FrameService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3ConnectionProcessor implements ModelSaver<Dnp3Connection> {

    @Autowired
    FrameService connectionService;

    @Override
    public void process(Dnp3Connection connection) {
        this.connectionService.upsertConnection(connection,false);
    }
}
