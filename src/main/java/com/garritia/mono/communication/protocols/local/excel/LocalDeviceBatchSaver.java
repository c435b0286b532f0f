/*
 * Writes batches of imported local devices by forwarding each list to
 * LocalConnectionService.upsertDevices. LocalDeviceImporter takes a BatchSaver for devices in its
 * constructor, and this is the shown component of that type.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Device batch saver for local
 */
@Component
public class LocalDeviceBatchSaver implements BatchSaver<LocalDevice> {

    /**
     * Local connection service
     */
    @Autowired
    private LocalConnectionService localService;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void saveBatch(List<LocalDevice> localDevices) {
        // One upsert per batch, with false as the second argument, matching the other savers here.
        localService.upsertDevices(localDevices, false);
    }

}
