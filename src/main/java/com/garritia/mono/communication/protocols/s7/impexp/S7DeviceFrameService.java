/*
 * Wires the S7 device importer and the S7 frame importer into BaseDeviceFrameImporter. Spring
 * picks each one by its generic type, and S7FrameService is the AbstractImporter<S7Frame> in this
 * package.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.base.services.impexp.BaseDeviceFrameImporter;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class S7DeviceFrameService extends BaseDeviceFrameImporter<S7Device, S7Frame> {

    protected S7DeviceFrameService(AbstractImporter<S7Device> deviceImporter, AbstractImporter<S7Frame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
