/*
 * Persists a whole batch of imported DNP3 devices by passing the list to the device service with
 * its flag set to false.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.protocols.dnp3.service.DeviceService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3DevicePostProcessor  implements BatchSaver<Dnp3Device> {

    @Autowired
    private DeviceService deviceService;

    /**
     * The list goes through as given, with no filtering or per-item checks here.
     */
    @Override
    public void saveAll(List<Dnp3Device> objects) {
        deviceService.saveAll(objects,false);
    }
}
