package com.garritia.mono.communication.protocols.fatek.services;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.repositories.FatekFrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * It is a layer that connects the persistence layer of Frame models specific for the
 * Fatek protocol to other services.
 */
@Service
public class FatekFrameService extends
        AbstractFrameService<FatekConnection, FatekDevice,
                FatekFrame, FatekVariable> {

    /**
     * Creates a service object
     * @param frameRepository the repository
     * @param modelUpdater the <code>ModelUpdater</code> bean
     * @param fatekDeviceService the <code>FatekDeviceService</code> bean
     * @param fatekVariableService the <code>FatekVariableService</code> bean
     */
    public FatekFrameService(FatekFrameRepository frameRepository, ModelUpdater modelUpdater,
                             @Lazy FatekDeviceService fatekDeviceService,
                             FatekVariableService fatekVariableService) {
        super(frameRepository, modelUpdater, fatekDeviceService, fatekVariableService);
    }
}
