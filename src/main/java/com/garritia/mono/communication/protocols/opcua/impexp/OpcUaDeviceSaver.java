/*
 * Persists a batch of imported OPC UA devices by forwarding the whole list to the connection
 * service, not the device service, in one upsertDevices call with the second argument set to
 * false.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceSaver implements BatchSaver<OpcUaDevice> {

    @Autowired
    private OpcUaConnectionService deviceHandler;

    @Override
    public void saveAll(List<OpcUaDevice> devices) {
        deviceHandler.upsertDevices(devices, false);
    }
}
