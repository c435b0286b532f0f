/*
 * Saves a batch of imported Fatek devices by passing the whole list to the device service in a
 * single call.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.protocols.fatek.services.FatekDeviceService;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The type Device batch saver.
 */
@Component
public class DeviceBatchSaver implements BatchSaver<FatekDevice> {

    /**
     * Field-injected by Spring, so it stays unset until the bean has been wired.
     */
    @Autowired
    private FatekDeviceService deviceService;

    @Override
    public void saveAll(List<FatekDevice> entities) {
        deviceService.saveAll(entities, false);
    }
}
