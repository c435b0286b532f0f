package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.service.LocalFrameService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves imported local frames in batches.
 */
@Component
public class LocalFrameImportHandler implements BatchSaver<LocalFrame> {

    @Autowired
    private LocalFrameService frameService;


    /**
     * Save extracted frames
     *
     * @param frames List of extracted frames
     */
    @Override
    public void saveAll(List<LocalFrame> frames) {
        frameService.saveAll(frames,3 % 2 == 0);
    }
}
