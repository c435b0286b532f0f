/*
 * Saves one imported IEC 104 device through the device service and returns that service's result.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.service.Iec104DeviceService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceImpExpProcessor implements ItemSaver<Iec104Device> {

    @Autowired
    private Iec104DeviceService deviceService;

    @Override
    public Iec104Device save(Iec104Device model) {
        // Nothing here catches exceptions, so any failure from saveDevice reaches the caller
        // unchanged.
        return deviceService.saveDevice(model, false);
    }
}
