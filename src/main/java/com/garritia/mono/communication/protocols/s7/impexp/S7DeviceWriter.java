/*
 * Batch save step for imported S7 devices: the full list is handed to DeviceService.saveAll in a
 * single call, with the boolean argument fixed at false.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.services.DeviceService;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7DeviceWriter implements BatchSaver<S7Device> {

    @Autowired
    private DeviceService deviceService;

    @Override
    public void saveAll(List<S7Device> devices) {
        this.deviceService.saveAll(devices, false);
    }
}
