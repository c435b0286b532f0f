package com.garritia.mono.communication.protocols.fatek.services;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.repositories.FatekDeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * It is a layer that connects the persistence layer of Device models specific for the
 * Fatek protocol to other services.
 */
@Service
public class FatekDeviceService extends
        AbstractDeviceService<FatekConnection, FatekDevice,
                   FatekFrame, FatekVariable> {

    /**
     * Creates a service object
     * @param deviceRepository the repository
     * @param modelUpdater the <code>ModelUpdater</code> bean
     * @param fatekConnectionService the <code>FatekConnectionService</code> bean
     * @param fatekFrameService the <code>FatekFrameService</code> bean
     * @param applicationEventPublisher the application event publisher
     */
    public FatekDeviceService(FatekDeviceRepository deviceRepository, ModelUpdater modelUpdater,
                              @Lazy FatekConnectionService fatekConnectionService,
                              FatekFrameService fatekFrameService,
                              ApplicationEventPublisher applicationEventPublisher) {
        super(deviceRepository, modelUpdater, fatekConnectionService,
                fatekFrameService, applicationEventPublisher);
    }
}
