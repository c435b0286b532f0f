/*
 * Saves a FatekDevice read during spreadsheet import through the device service.
 */
package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.protocols.fatek.services.FatekDeviceService;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FatekDeviceProcessor implements ItemSaver<FatekDevice> {

    @Autowired
    private FatekDeviceService deviceService;

    @Override
    public FatekDevice save(FatekDevice item) {
        // Delegates to processDevice with false as the second argument and returns its result.
        return deviceService.processDevice(item, false);
    }
}
