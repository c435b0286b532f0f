/*
 * Spring component acting as the ModelSaver for devices: each imported OpcDaDevice is upserted on
 * its own through the connection service with a false flag, matching the device batch handler.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceSingleHandler implements ModelSaver<OpcDaDevice> {
    @Autowired
    OpcDaConnectionService connectionService;

    @Override
    public void saveModel(OpcDaDevice model) {
        connectionService.upsertDevice(model, false);
    }
}
