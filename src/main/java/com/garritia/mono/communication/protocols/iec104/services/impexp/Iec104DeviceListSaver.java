/*
 * Saves a whole batch of imported IEC 104 devices in one call to
 * Iec104ConnectionService.upsertDevices, passing false as its flag just as the connection saver
 * does; the list goes to the service unchanged, empty or not.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves a batch of imported IEC104 devices.
 */
@Component
public class Iec104DeviceListSaver implements BatchSaver<Iec104Device> {

    @Autowired
    private Iec104ConnectionService iec104Service;

    @Override
    public void saveBatch(List<Iec104Device> devices) {
        this.iec104Service.upsertDevices(devices, false);
    }
}
