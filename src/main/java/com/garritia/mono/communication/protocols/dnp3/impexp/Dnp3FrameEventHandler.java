package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * DNP3 service for import/export functions at {@link Dnp3Frame}s
 */
@Component
public class Dnp3FrameEventHandler implements ModelSaver<Dnp3Frame> {

    @Autowired
    ConnectionService frameService;
    /**
     * Upserts the imported frame.
     *
     * @param dnp3Frame frame to upsert.
     */
    @Override
    public void saveModel(Dnp3Frame dnp3Frame) {
        this.frameService.upsertFrame(dnp3Frame, 3 >> 2 != 0);
    }
}
