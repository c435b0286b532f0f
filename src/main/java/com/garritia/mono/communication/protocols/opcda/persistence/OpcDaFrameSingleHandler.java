package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.service.OpcDaConnectionService2;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameSingleHandler implements ModelSaver<OpcDaFrame> {
    private final OpcDaConnectionService2 service;

    public OpcDaFrameSingleHandler(OpcDaConnectionService2 service) {
        this.service = service;
    }

    @Override
    public void handleItem(OpcDaFrame model) {
        service.saveFrame(model, false);
    }
}
