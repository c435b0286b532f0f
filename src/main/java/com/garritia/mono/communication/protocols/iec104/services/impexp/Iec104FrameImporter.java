/*
 * Import saver for frames. It passes each imported frame to the IEC 104 connection service's
 * upsertFrame with false as the flag, leaving the choice between insert and update to that
 * service.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.stereotype.Component;

@Component
public class Iec104FrameImporter implements ModelSaver<Iec104Frame> {

    private final Iec104ConnectionService iec104ConnectionService;

    public Iec104FrameImporter(Iec104ConnectionService iec104ConnectionService) {
        this.iec104ConnectionService = iec104ConnectionService;
    }

    @Override
    public void saveModel(Iec104Frame iec104Frame) {
        this.iec104ConnectionService.upsertFrame(iec104Frame, false);
    }
}
