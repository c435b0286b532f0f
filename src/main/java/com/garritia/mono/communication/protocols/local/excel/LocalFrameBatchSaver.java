/*
 * Saves imported local frames in batches by passing each list straight to
 * LocalConnectionService.upsertFrames, while LocalFrameSingleSaver handles the one-frame path with
 * upsertFrame.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Batch save frame
 */
@Component
public class LocalFrameBatchSaver implements BatchSaver<LocalFrame> {

    /**
     * Local connection service
     */
    @Autowired
    private LocalConnectionService localService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveBatch(List<LocalFrame> localFrames) {
        // The batch is neither split nor filtered, and false matches the flag that the
        // single-frame saver passes.
        localService.upsertFrames(localFrames, false);
    }
}
