package com.garritia.mono.communication.protocols.local.service;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.repositories.LocalFrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The type Local frame service.
 */
@Service
public class LocalFrameService extends
        AbstractFrameService<LocalConnection, LocalDevice, LocalFrame, LocalVariable> {
    /**
     * Instantiates a new Local frame service.
     *
     * @param repository      the local frame repository
     * @param modelUpdater    the model updater
     * @param deviceService   the device service
     * @param variableService the variable service
     */
    public LocalFrameService(LocalFrameRepository repository,
                             ModelUpdater modelUpdater,
                             @Lazy LocalDeviceService deviceService,
                             LocalVariableService variableService) {
        super(repository, modelUpdater, deviceService, variableService);
    }
}
