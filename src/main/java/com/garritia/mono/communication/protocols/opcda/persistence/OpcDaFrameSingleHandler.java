/*
 * Spring component acting as the ModelSaver for frames: each imported OpcDaFrame is upserted on
 * its own through the service with a false flag. The service is injected through the constructor,
 * so it is set as soon as the object exists.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameSingleHandler implements ModelSaver<OpcDaFrame> {
    private final OpcDaConnectionService service;

    public OpcDaFrameSingleHandler(OpcDaConnectionService service) {
        this.service = service;
    }

    @Override
    public void saveModel(OpcDaFrame model) {
        service.upsertFrame(model, false);
    }
}
