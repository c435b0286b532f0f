/*
 * Saves one imported OPC UA device at a time through the connection service's upsertDevice, with
 * the second argument fixed to false.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceImporter implements ItemSaver<OpcUaDevice> {

    @Autowired
    private OpcUaConnectionService deviceHandler;

    /**
     * Returns the same instance it was given rather than a value obtained from the service.
     */
    @Override
    public OpcUaDevice save(OpcUaDevice device) {
        deviceHandler.upsertDevice(device, false);
        return device;
    }
}
