/*
 * Binds AbstractDeviceFrameService to IEC 104 devices and frames by handing it the two sheet
 * importers Spring injects, one for devices and one for frames; all import logic lives in the base
 * class.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

/**
 * Imports the IEC104 device sheet and then the frame sheet.
 */
@Component
public class Iec104ConnectionImporter extends AbstractDeviceFrameService<Iec104Device, Iec104Frame> {
    protected Iec104ConnectionImporter(AbstractSheetImporter<Iec104Device> iec104DeviceImporter,
                                       AbstractSheetImporter<Iec104Frame> iec104FrameImporter) {
        super(iec104DeviceImporter, iec104FrameImporter);
    }
}
