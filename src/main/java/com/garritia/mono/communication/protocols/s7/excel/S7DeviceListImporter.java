/*
 * Saves a batch of imported S7 devices by passing the whole list to
 * ConnectionService.upsertDevices in one call.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7DeviceListImporter implements BatchSaver<S7Device> {

    @Autowired
    private ConnectionService deviceService;

    @Override
    public void saveBatch(List<S7Device> devices) {
        // The false flag is passed through unchanged on every batch.
        deviceService.upsertDevices(devices, false);
    }
}
