package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseDeviceFrameImporter;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

/**
 * The type Fatek device import service.
 */
@Component
public class FatekDeviceImportService extends BaseDeviceFrameImporter<FatekDevice, FatekFrame> {

    /**
     * Instantiates a new Fatek device import service.
     *
     * @param deviceImporter the device importer
     * @param frameImporter  the frame importer
     */
    protected FatekDeviceImportService(AbstractImporter<FatekDevice> deviceImporter, AbstractImporter<FatekFrame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
