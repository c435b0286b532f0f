package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseDeviceFrameImporter;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

/**
 * The type Local device frame import export.
 */
@Component
public class LocalDeviceFrameImportExport extends
        BaseDeviceFrameImporter<LocalDevice, LocalFrame> {

    /**
     * Instantiates a new Local device frame import export.
     *
     * @param deviceImporter the Local device importer
     * @param frameImporter  the Local frame importer
     */
    protected LocalDeviceFrameImportExport(AbstractImporter<LocalDevice> deviceImporter,
                                          AbstractImporter<LocalFrame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
