/*
 * Plugs the local device service into the import framework as its batch step, handing the whole
 * list of imported devices to the service's saveAll.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.protocols.local.service.LocalDeviceService;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>LocalDeviceSaver class.</p>
 *
 */
@Component
public class LocalDeviceSaver implements BatchSaver<LocalDevice> {
    @Autowired
    private LocalDeviceService deviceService;

    /** {@inheritDoc} */
    @Override
    public void saveAll(List<LocalDevice> entityList) {
        // Passes the same false flag that LocalDevicePreparer uses.
        deviceService.saveAll(entityList, false);
    }
}
