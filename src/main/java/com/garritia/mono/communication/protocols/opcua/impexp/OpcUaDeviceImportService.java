/*
 * Binds the shared device-and-frame import service to OPC UA by giving it a device sheet importer
 * and a frame sheet importer. Spring picks the concrete beans by their generic types, for example
 * OpcUaDeviceImpexHandler and OpcUaFrameImpexHandler from this package.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceImportService extends AbstractDeviceFrameService<OpcUaDevice, OpcUaFrame> {
    protected OpcUaDeviceImportService(AbstractSheetImporter<OpcUaDevice> deviceImporter,
            AbstractSheetImporter<OpcUaFrame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
