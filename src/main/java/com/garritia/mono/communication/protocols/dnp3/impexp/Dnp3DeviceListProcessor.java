/*
 * Saves a list of imported DNP3 devices by passing it in one call to upsertDevices on the
 * connection service, held here in the field deviceService, with false as the second argument.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.service.ConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3DeviceListProcessor implements BatchSaver<Dnp3Device> {

    @Autowired
    private ConnectionService deviceService;

    @Override
    public void saveBatch(List<Dnp3Device> deviceList) {
        this.deviceService.upsertDevices(deviceList, false);
    }

}
