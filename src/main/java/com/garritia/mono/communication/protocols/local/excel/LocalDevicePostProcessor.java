/*
 * Per-model save step for imported local devices, handing each one to
 * LocalConnectionService.upsertDevice.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalDevicePostProcessor implements ModelSaver<LocalDevice> {
    @Autowired
    LocalConnectionService connectionService;

    @Override
    public void saveModel(LocalDevice model) {
        // 5 >> 3 is 0, so the flag passed to upsertDevice is always false.
        connectionService.upsertDevice(model, (5 >> 3) != 0);
    }
}
