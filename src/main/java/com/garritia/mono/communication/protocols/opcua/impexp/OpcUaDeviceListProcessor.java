/*
 * Saves a list of imported OPC UA devices in a single call to the connection service's
 * upsertDevices, with the second argument false. It is the BatchSaver of devices that Spring
 * injects into the device sheet importer.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceListProcessor implements BatchSaver<OpcUaDevice> {

    private final OpcUaConnectionService communicationService;

    public OpcUaDeviceListProcessor(OpcUaConnectionService communicationService) {
        this.communicationService = communicationService;
    }

    @Override
    public void saveBatch(List<OpcUaDevice> items) {
        communicationService.upsertDevices(items, false);
    }
}
