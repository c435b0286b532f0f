/*
 * Saves a batch of imported Fatek frames by passing the whole list to the frame service in a
 * single call.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.protocols.fatek.services.FatekFrameService;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Frame batch saver.
 */
@Component
public class FrameBatchSaver implements BatchSaver<FatekFrame> {

    /**
     * Field-injected by Spring, so it stays unset until the bean has been wired.
     */
    @Autowired
    private FatekFrameService frameService;

    @Override
    public void saveAll(List<FatekFrame> entities) {
        frameService.saveAll(entities, false);
    }
}
