/*
 * Saves one imported DNP3 device at a time through the DNP3 device service and returns the saved
 * result, acting as the single-item saver for devices.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.service.DeviceService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DeviceProcessor implements ItemSaver<Dnp3Device> {

    @Autowired
    DeviceService deviceService;

    @Override
    public Dnp3Device save(Dnp3Device item) {
        return this.deviceService.save(item, false);
    }
}
