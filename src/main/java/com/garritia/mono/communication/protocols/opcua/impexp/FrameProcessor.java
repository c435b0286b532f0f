/*
 * Saves imported frames one at a time through OpcUaConnectionService.upsertFrame with false as the
 * second argument and returns the frame it was given, letting the importer treat each row
 * separately.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FrameProcessor implements ItemSaver<OpcUaFrame> {

    @Autowired
    private OpcUaConnectionService frameService;

    @Override
    public OpcUaFrame save(OpcUaFrame frame) {
        frameService.upsertFrame(frame, false);
        return frame;
    }
}
