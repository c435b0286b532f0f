/*
 * Import step for S7 devices: it passes each device to DeviceService.preprocess with the boolean
 * argument fixed at false and returns the object that call gives back.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.services.DeviceService;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7DevicePreprocessor implements ItemSaver<S7Device> {

    @Autowired
    private DeviceService deviceService;

    @Override
    public S7Device preprocess(S7Device s7Device) {
        return deviceService.preprocess(s7Device, false);
    }
}
