/*
 * Implements ModelSaver for frames. saveModel hands the imported frame unchanged to the accessor's
 * upsertFrame, always with false as the second argument, and the class keeps no state besides the
 * injected accessor.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameWriter implements ModelSaver<Iec61850Frame> {
    private final Iec61850ConnectionAccessor iec61850Service;

    @Override
    public void saveModel(Iec61850Frame importedFrame) {
        iec61850Service.upsertFrame(importedFrame, false);
    }

    public Iec61850FrameWriter(Iec61850ConnectionAccessor iec61850Service) {
        this.iec61850Service = iec61850Service;
    }
}
