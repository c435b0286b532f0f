package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.base.services.impexp.BaseDeviceFrameImporter;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

/**
 * Dnp3DeviceFrameService
 * <p>
 * This class extends the BaseDeviceFrameImporter for DNP3 devices and frames
 */
@Component
public class Dnp3DeviceFrameService extends BaseDeviceFrameImporter<Dnp3Device, Dnp3Frame> {

    /**
     * Constructor used by Spring.
     *
     * @param deviceImporter importer of {@link Dnp3Device}
     * @param frameImporter  importer of {@link Dnp3Frame}
     */
    protected Dnp3DeviceFrameService(AbstractImporter<Dnp3Device> deviceImporter, AbstractImporter<Dnp3Frame> frameImporter) {
        super(deviceImporter, frameImporter);
    }
}
