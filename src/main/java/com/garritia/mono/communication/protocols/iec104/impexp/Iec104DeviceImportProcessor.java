/*
 * Persists imported IEC 104 devices in batches by handing each list to the device service through
 * the generic BatchSaver contract.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.service.Iec104DeviceService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceImportProcessor implements BatchSaver<Iec104Device> {

    @Autowired
    private Iec104DeviceService deviceService;

    @Override
    public void saveAll(List<Iec104Device> devices) {
        // The second argument is fixed at false for every imported device batch, matching the
        // other import processors.
        deviceService.saveAll(devices, false);
    }
}
