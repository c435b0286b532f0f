/*
 * Spring component acting as the BatchSaver for frames: each batch of parsed OpcDaFrame rows goes
 * whole to the connection service's upsertFrames with a false flag, the same one the single-frame
 * handler uses.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameBatchHandler implements BatchSaver<OpcDaFrame> {
    @Autowired
    private OpcDaConnectionService service;

    @Override
    public void saveBatch(List<OpcDaFrame> items) {
        service.upsertFrames(items, false);
    }
}
