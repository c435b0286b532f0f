/*
 * Stores a batch of devices by passing the whole list to the device service's saveDevices in one
 * call.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850DeviceService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850DeviceExporter implements BatchSaver<Iec61850Device> {

    @Autowired
    private Iec61850DeviceService iec61850DeviceService;

    @Override
    public void saveAll(List<Iec61850Device> entities) {
        // Passes false, the same flag the single-device path in Iec61850DeviceImporter uses.
        iec61850DeviceService.saveDevices(entities, false);
    }
}
