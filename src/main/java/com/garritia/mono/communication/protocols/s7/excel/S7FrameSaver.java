/*
 * Row-import saver that stores each imported S7Frame through the S7 ConnectionService's
 * upsertFrame.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7FrameSaver implements ModelSaver<S7Frame> {

    /**
     * Field injection, so this only works as a Spring bean, and an instance made with new leaves
     * the field null.
     */
    @Autowired
    ConnectionService frameService;

    @Override
    public void saveModel(S7Frame frame) {
        frameService.upsertFrame(frame, false);
    }
}
