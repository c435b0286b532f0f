/*
 * Pairs the device sheet importer with the frame sheet importer and passes both to
 * AbstractDeviceFrameService; this class adds no behaviour of its own.
 */
package com.garritia.mono.communication.protocols.local.excel;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class LocalDeviceFrameImporter extends AbstractDeviceFrameService<LocalDevice, LocalFrame> {

    /**
     * Spring picks each argument by its generic type argument, LocalDevice or LocalFrame.
     */
    protected LocalDeviceFrameImporter(AbstractSheetImporter<LocalDevice> deviceImporter, AbstractSheetImporter<LocalFrame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
