package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * DNP3 service for import/export functions at {@link Dnp3Device}s
 */
@Component
public class Dnp3DeviceEventHandler implements ModelSaver<Dnp3Device> {

    @Autowired
    ConnectionService deviceService;
    /**
     * Upserts the imported device.
     *
     * @param device device to upsert.
     */
    @Override
    public void saveModel(Dnp3Device device) {
        this.deviceService.upsertDevice(device, 5 >> 3 != 0);
    }
}
