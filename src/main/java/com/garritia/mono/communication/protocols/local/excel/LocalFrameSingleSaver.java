/*
 * Saves one imported local frame at a time by forwarding it to LocalConnectionService.upsertFrame,
 * while LocalFrameBatchSaver handles whole lists.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves local frame on database
 */
@Component
public class LocalFrameSingleSaver implements ModelSaver<LocalFrame> {

    /**
     * Local connection service
     */
    @Autowired
    LocalConnectionService localService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveModel(LocalFrame localFrame) {
        // Passes the same false flag as LocalFrameBatchSaver, so the single-frame and batch paths
        // send the service the same second argument.
        localService.upsertFrame(localFrame, false);
    }
}
