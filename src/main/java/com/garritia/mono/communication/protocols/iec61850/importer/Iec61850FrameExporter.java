/*
 * Stores a batch of frames by passing the whole list to Iec61850FrameService.saveFrames in one
 * call.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850FrameService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameExporter implements BatchSaver<Iec61850Frame> {

    @Autowired
    private Iec61850FrameService iec61850FrameService;

    @Override
    public void saveAll(List<Iec61850Frame> entities) {
        // Uses the false flag that Iec61850FrameImporter also passes for single frames.
        iec61850FrameService.saveFrames(entities, false);
    }
}
