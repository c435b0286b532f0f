/*
 * Saves one frame at a time through Iec61850FrameService and returns the service's result.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850FrameService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameImporter implements ItemSaver<Iec61850Frame> {

    @Autowired
    private Iec61850FrameService frameService;

    @Override
    public Iec61850Frame save(Iec61850Frame frame) {
        // Passes false, matching the batch path in Iec61850FrameExporter.
        return frameService.saveFrame(frame, false);
    }
}
