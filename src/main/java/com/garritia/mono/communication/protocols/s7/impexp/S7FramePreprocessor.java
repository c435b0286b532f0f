/*
 * Import step for S7 frames: it passes each frame to FrameService.preprocess with the boolean
 * argument fixed at false and returns the frame that call gives back.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.services.FrameService;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7FramePreprocessor implements ItemSaver<S7Frame> {

    @Autowired
    private FrameService frameService;

    @Override
    public S7Frame preprocess(S7Frame s7Frame) {
        return this.frameService.preprocess(s7Frame, false);
    }
}
