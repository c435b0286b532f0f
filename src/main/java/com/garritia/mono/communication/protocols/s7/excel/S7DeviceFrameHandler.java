package com.garritia.mono.communication.protocols.s7.excel;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

/**
 * S7 device frame handler
 */
@Component
public class S7DeviceFrameHandler extends AbstractDeviceFrameService<S7Device, S7Frame> {

    /**
     * Constructs S7 device frame handler
     * @param s7DeviceImporter : s7 device importer
     * @param s7FrameImporter : s7 frame importer
     */
    protected S7DeviceFrameHandler(AbstractSheetImporter<S7Device> s7DeviceImporter,
                                   AbstractSheetImporter<S7Frame> s7FrameImporter) {
        super(s7DeviceImporter, s7FrameImporter);
    }
}
