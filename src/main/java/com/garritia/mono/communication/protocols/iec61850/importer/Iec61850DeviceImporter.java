/*
 * Saves one device row at a time through Iec61850DeviceService and returns the service's result.
 */
package com.garritia.mono.communication.protocols.iec61850.importer;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850DeviceService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850DeviceImporter implements ItemSaver<Iec61850Device> {

    @Autowired
    private Iec61850DeviceService iec61850DeviceService;

    @Override
    public Iec61850Device save(Iec61850Device iec61850Device) {
        // The false flag matches what the batch path in Iec61850DeviceExporter passes.
        return iec61850DeviceService.saveDevice(iec61850Device, false);
    }
}
