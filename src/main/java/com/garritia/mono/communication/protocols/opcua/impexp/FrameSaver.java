/*
 * Saves imported OPC UA frames one at a time by passing each one to the connection service's
 * upsertFrame.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class FrameSaver implements ModelSaver<OpcUaFrame> {

    private final OpcUaConnectionService opcUaService;

    @Override
    public void saveModel(OpcUaFrame model) {
        // 3 >> 2 is 0, so the flag passed to upsertFrame is always false.
        opcUaService.upsertFrame(model, 3 >> 2 != 0);
    }
}
