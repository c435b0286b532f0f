/*
 * Saves a batch of imported DNP3 frames by passing the list in one call to upsertFrames on the
 * injected connection service, with the flag argument fixed to false.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FrameListProcessor implements BatchSaver<Dnp3Frame> {

    @Autowired
    private ConnectionService frameService;

    @Override
    public void saveBatch(List<Dnp3Frame> items) {
        this.frameService.upsertFrames(items, false);
    }
}
