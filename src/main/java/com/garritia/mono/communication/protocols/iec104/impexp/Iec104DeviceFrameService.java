/*
 * Binds the generic device-and-frame import base class to IEC 104 types by passing it one importer
 * for devices and one for frames. All of the behaviour lives in the base class.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseDeviceFrameImporter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceFrameService
        extends BaseDeviceFrameImporter<Iec104Device, Iec104Frame> {

    protected Iec104DeviceFrameService(
            AbstractImporter<Iec104Device> deviceImporter,
            AbstractImporter<Iec104Frame> frameImporter) {
        // Spring resolves each importer by its generic type, and Iec104DeviceImpExpService matches
        // the device parameter.
        super(deviceImporter, frameImporter);
    }
}
