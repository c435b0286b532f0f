/*
 * Saves imported IEC 104 frames one at a time through the frame service, returning each persisted
 * frame to the import framework.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.service.Iec104FrameService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104FrameImportProcessor implements ItemSaver<Iec104Frame> {

    @Autowired
    private Iec104FrameService frameService;

    @Override
    public Iec104Frame process(Iec104Frame frame) {
        // The saved frame returned by the service replaces the input, so the caller continues with
        // the stored instance.
        return frameService.save(frame, false);
    }
}
