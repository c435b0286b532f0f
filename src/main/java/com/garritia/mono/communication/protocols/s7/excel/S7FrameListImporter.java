/*
 * Saves a batch of imported S7 frames by passing the whole list to ConnectionService.upsertFrames
 * in one call.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7FrameListImporter implements BatchSaver<S7Frame> {

    @Autowired
    private ConnectionService frameService;

    @Override
    public void saveBatch(List<S7Frame> frames) {
        // The false flag is passed through unchanged on every batch.
        frameService.upsertFrames(frames, false);
    }
}
