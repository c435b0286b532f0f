/*
 * Row-import saver that stores each imported S7Device through the S7 ConnectionService's
 * upsertDevice.
 */
package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class S7DeviceSaver implements ModelSaver<S7Device> {

    /**
     * Field injection, so this only works as a Spring bean, and an instance made with new leaves
     * the field null.
     */
    @Autowired
    ConnectionService deviceService;

    @Override
    public void saveModel(S7Device device) {
        deviceService.upsertDevice(device, false);
    }
}
