/*
 * Persists a whole list of imported IEC 104 frames with one call to the frame service, as a batch
 * rather than one item at a time.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.service.Iec104FrameService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104FrameImpExpListener implements BatchSaver<Iec104Frame> {

    @Autowired
    private Iec104FrameService frameService;

    @Override
    public void saveAll(List<Iec104Frame> list) {
        // The list is passed on as is with the flag set to false, and an empty list still reaches
        // saveFrames.
        frameService.saveFrames(list, false);
    }
}
