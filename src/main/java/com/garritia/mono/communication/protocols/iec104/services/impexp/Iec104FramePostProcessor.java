/*
 * Saves imported IEC 104 frames in one batch by forwarding the list to
 * Iec104ConnectionService.upsertFrames.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104FramePostProcessor implements BatchSaver<Iec104Frame> {

    @Autowired
    private Iec104ConnectionService iec104Service;

    @Override
    public void saveBatch(List<Iec104Frame> frames) {
        // The flag passed is false, since any integer XORed with itself is 0, so 3 ^ 3 is 0.
        this.iec104Service.upsertFrames(frames, (3 ^ 3) != 0);
    }
}
