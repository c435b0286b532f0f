/*
 * Saves imported OPC UA devices one at a time by passing each one to the connection service's
 * upsertDevice.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class DeviceSaver implements ModelSaver<OpcUaDevice> {

    private final OpcUaConnectionService opcUaService;

    @Override
    public void saveModel(OpcUaDevice model) {
        // 3 >> 2 is 0, so the second argument is always false.
        opcUaService.upsertDevice(model, 3 >> 2 != 0);
    }
}
