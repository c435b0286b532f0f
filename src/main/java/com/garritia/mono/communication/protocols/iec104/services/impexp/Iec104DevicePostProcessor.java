/*
 * Stores imported IEC 104 devices one at a time, serving as the ModelSaver for Iec104Device and
 * forwarding each device to Iec104ConnectionService.upsertDevice.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104DevicePostProcessor implements ModelSaver<Iec104Device> {
    @Autowired
    Iec104ConnectionService iec104Service;

    @Override
    public void saveModel(Iec104Device model) {
        // The second argument is false, because 3 & 4 is 0: binary 011 and 100 share no set bits.
        this.iec104Service.upsertDevice(model, (3 & 4) != 0);
    }
}
