/*
 * Saves a whole batch of imported frames in one call to OpcUaConnectionService.upsertFrames,
 * passing the list unchanged with false as the second argument; an empty list is forwarded as is.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FrameWriter implements BatchSaver<OpcUaFrame> {

    @Autowired
    private OpcUaConnectionService frameService;

    @Override
    public void saveAll(List<OpcUaFrame> items) {
        frameService.upsertFrames(items, false);
    }

}
