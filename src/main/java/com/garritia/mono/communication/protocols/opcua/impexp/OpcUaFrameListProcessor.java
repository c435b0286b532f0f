/*
 * Saves a list of imported OPC UA frames with one call to the connection service's upsertFrames,
 * with the second argument false. As a Spring component it is the BatchSaver of frames that the
 * frame sheet importer receives.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * OPC UA frame list processor
 */
@Component
public class OpcUaFrameListProcessor implements BatchSaver<OpcUaFrame> {

    private final OpcUaConnectionService communicationService;

    public OpcUaFrameListProcessor(OpcUaConnectionService communicationService) {
        this.communicationService = communicationService;
    }

    @Override
    public void saveBatch(List<OpcUaFrame> model) {
        communicationService.upsertFrames(model, false);
    }
}
