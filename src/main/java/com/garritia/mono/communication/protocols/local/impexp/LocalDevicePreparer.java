/*
 * Plugs the local device service into the import framework as its per-item step, saving one
 * imported device at a time through the service.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.protocols.local.service.LocalDeviceService;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>LocalDevicePreparer class.</p>
 *
 */
@Component
public class LocalDevicePreparer implements ItemSaver<LocalDevice> {
    @Autowired
    private LocalDeviceService deviceService;

    /** {@inheritDoc} */
    @Override
    public LocalDevice prepare(LocalDevice entity) {
        // Returns the service's saved result rather than the argument.
        return deviceService.save(entity, false);
    }
}
