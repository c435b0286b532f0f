/*
 * Binds the generic device/frame import service to the OPC DA device and frame types; all
 * behaviour is inherited, and this class only hands the two sheet importers to
 * AbstractDeviceFrameService.
 */
package com.garritia.mono.communication.protocols.opcda.persistence;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceFrameService extends AbstractDeviceFrameService<OpcDaDevice,
        OpcDaFrame> {

    /**
     * Spring chooses each importer by its generic type argument, so the device importer and the
     * frame importer cannot be swapped.
     */
    protected OpcDaDeviceFrameService(AbstractSheetImporter<OpcDaDevice> deviceSheetImporter,
                                      AbstractSheetImporter<OpcDaFrame> frameSheetImporter) {
        super(deviceSheetImporter, frameSheetImporter);
    }
}
