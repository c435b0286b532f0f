package com.garritia.mono.communication.protocols.local.service;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.repositories.LocalDeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The type Local device service.
 */
@Service
public class LocalDeviceService extends AbstractDeviceService<LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /**
     * Instantiates a new Local device service.
     *
     * @param deviceRepository  the Local device repository
     * @param modelUpdater      the model updater
     * @param connectionService the connection service
     * @param frameService      the frame service
     * @param applicationEventPublisher the application event publisher
     */
    public LocalDeviceService(LocalDeviceRepository deviceRepository,
                            ModelUpdater modelUpdater,
                            @Lazy LocalConnectionService connectionService,
                            LocalFrameService frameService,
                            ApplicationEventPublisher applicationEventPublisher) {
        super(deviceRepository, modelUpdater, connectionService, frameService, applicationEventPublisher);
    }
}
