/*
 * Saves one imported DNP3 frame at a time through the DNP3 frame service and returns the saved
 * result, acting as the single-item saver for frames.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.service.FrameService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FrameProcessor implements ItemSaver<Dnp3Frame> {

    @Autowired
    FrameService frameService;

    @Override
    public Dnp3Frame save(Dnp3Frame item) {
        return this.frameService.save(item, false);
    }
}
