/*
 * Batch-saving step for OPC DA device imports. It passes the whole list to the device service's
 * upsertDevices in one call, with the flag fixed to false, matching the connection saver.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaDeviceService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceSaver implements BatchSaver<OpcDaDevice> {

    @Autowired
    private OpcDaDeviceService deviceService;

    @Override
    public void saveAll(List<OpcDaDevice> entities) {
        deviceService.upsertDevices(entities,
                false);
    }
}
