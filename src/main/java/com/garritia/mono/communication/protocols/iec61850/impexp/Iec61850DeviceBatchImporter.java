/*
 * Batch-save step for IEC61850 device import: the whole list goes to the connection accessor's
 * bulk device upsert in one call.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Iec61850DeviceBatchImporter implements BatchSaver<Iec61850Device> {

    /**
     * Field-injected by Spring, so an instance built with new has a null accessor.
     */
    @Autowired
    private Iec61850ConnectionAccessor deviceService;

    /**
     * Bulk save iec61850 stations
     *
     * @param stations IEC61850 stations
     */
    @Override
    public void saveBatch(List<Iec61850Device> stations) {
        // Passes the caller's list as is, with the flag false.
        deviceService.upsertDevices(stations, false);
    }
}
