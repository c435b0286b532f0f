/*
 * Joins the OPC DA device importer and the frame importer into one component by handing both to
 * BaseDeviceFrameImporter. The class has no logic of its own, so any change to how devices and
 * frames are imported together belongs in that base class.
 */
package com.garritia.mono.communication.protocols.opcda.importexport;

import com.garritia.mono.communication.base.services.impexp.BaseDeviceFrameImporter;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class OpcDaDeviceFrameImporter extends BaseDeviceFrameImporter<OpcDaDevice, OpcDaFrame> {

    protected OpcDaDeviceFrameImporter(AbstractImporter<OpcDaDevice> deviceImporter, AbstractImporter<OpcDaFrame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
