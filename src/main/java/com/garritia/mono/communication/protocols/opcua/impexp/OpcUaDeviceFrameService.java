/*
 * Registers the OPC UA device-and-frame import as a Spring bean, passing the device and frame
 * importers straight to BaseDeviceFrameImporter, which holds all the logic.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseDeviceFrameImporter;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceFrameService extends BaseDeviceFrameImporter<OpcUaDevice, OpcUaFrame> {

    protected OpcUaDeviceFrameService(AbstractImporter<OpcUaDevice> deviceImporter, AbstractImporter<OpcUaFrame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
