package com.garritia.mono.communication.protocols.dnp3.service;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.repositories.Dnp3FrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The type Frame service.
 */
@Service("dnp3FrameService")
public class FrameService extends
        AbstractFrameService<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * Instantiates a new Frame service.
     *
     * @param frameRepository  the frame repository.
     * @param modelUpdater     the model updater.
     * @param deviceService    the device service.
     * @param variableService  the variable service.
     */
    public FrameService(Dnp3FrameRepository frameRepository, ModelUpdater modelUpdater,
            @Lazy DeviceService deviceService,
            VariableService variableService) {
        super(frameRepository, modelUpdater, deviceService, variableService);
    }
}
