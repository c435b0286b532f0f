package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

/**
 * Iec61850 implementation of {@link AbstractDeviceFrameService}.
 */
@Component
public class Iec61850DeviceFrameImpExpService
        extends AbstractDeviceFrameService<Iec61850Device, Iec61850Frame> {

    /**
     * Instantiates a new Iec61850 device frame imp exp service.
     * @param deviceImporter model importer for Iec61850 station
     * @param frameImporter model importer for Iec61850 frame
     */
    protected Iec61850DeviceFrameImpExpService(
            AbstractSheetImporter<Iec61850Device> deviceImporter,
            AbstractSheetImporter<Iec61850Frame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
