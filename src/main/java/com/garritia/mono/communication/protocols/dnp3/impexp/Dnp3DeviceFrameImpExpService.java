/*
 * Pairs a DNP3 device sheet importer with a DNP3 frame sheet importer and hands both to the shared
 * AbstractDeviceFrameService base.
 */
package com.garritia.mono.communication.protocols.dnp3.impexp;

import com.garritia.mono.communication.base.services.imports.AbstractDeviceFrameService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

/**
 * Dnp3 implementation of {@link AbstractDeviceFrameService}
 *
 */
@Component
public class Dnp3DeviceFrameImpExpService extends
        AbstractDeviceFrameService<Dnp3Device, Dnp3Frame> {

    /**
     * Spring picks each argument by its generic type, so a bean that is an AbstractSheetImporter
     * of Dnp3Device, such as Dnp3DeviceImpExpService, can fill the first one.
     */
    protected Dnp3DeviceFrameImpExpService(
            AbstractSheetImporter<Dnp3Device> deviceImporter,
            AbstractSheetImporter<Dnp3Frame> frameImporter) {
        super(deviceImporter, frameImporter);

    }
}
