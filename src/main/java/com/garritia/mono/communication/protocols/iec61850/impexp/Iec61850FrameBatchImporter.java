/*
 * Batch-save step for IEC61850 frame import: the whole list goes to the accessor's bulk frame
 * upsert in one call.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850FrameBatchImporter implements BatchSaver<Iec61850Frame> {

    /**
     * Field-injected by Spring, so an instance built with new has a null accessor.
     */
    @Autowired
    private Iec61850ConnectionAccessor frameService;

    /**
     * Bulk save iec61850 frames
     *
     * @param frames IEC61850 frames
     */
    @Override
    public void saveBatch(List<Iec61850Frame> frames) {
        // Passes the caller's list as is, with the flag false.
        frameService.upsertFrames(frames, false);
    }
}
