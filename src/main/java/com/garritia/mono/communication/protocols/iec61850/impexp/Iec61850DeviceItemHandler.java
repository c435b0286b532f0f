/*
 * Single-item save step for IEC61850 device import, handing the given device to the connection
 * accessor's upsert.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class Iec61850DeviceItemHandler implements ModelSaver<Iec61850Device> {

    /**
     * Lombok generates the constructor for this final field, and Spring injects through it.
     */
    private final Iec61850ConnectionAccessor deviceService;

    /**
     * Saves given IEC61850 station by using deviceService.
     *
     * @param device  IEC61850 station to save
     */
    @Override
    public void saveModel(Iec61850Device device) {
        // Uses the flag false, as the batch device path does.
        deviceService.upsertDevice(device, false);
    }
}
