/*
 * Batch save step for imported S7 frames: the complete list goes to FrameService.saveAll in one
 * call with the boolean argument fixed at false.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.services.FrameService;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7FrameWriter implements BatchSaver<S7Frame> {

    @Autowired
    private FrameService frameService;

    @Override
    public void saveAll(List<S7Frame> s7Frames) {
        this.frameService.saveAll(s7Frames, false);
    }
}
