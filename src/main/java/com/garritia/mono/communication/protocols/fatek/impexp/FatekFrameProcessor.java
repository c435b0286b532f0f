/*
 * Saves a FatekFrame read during spreadsheet import through the frame service.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.protocols.fatek.services.FatekFrameService;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekFrameProcessor implements ItemSaver<FatekFrame> {

    @Autowired
    private FatekFrameService frameService;

    @Override
    public FatekFrame save(FatekFrame item) {
        // Delegates to processFrame with false as the second argument and returns its result
        // unchanged.
        return frameService.processFrame(item, false);
    }
}
