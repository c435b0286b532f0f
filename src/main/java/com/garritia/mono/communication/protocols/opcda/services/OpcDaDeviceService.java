/*
 * Supplies device operations for OPC DA by binding AbstractDeviceService to the OPC DA types. It
 * passes in the repository, model updater, connection and frame services and event publisher, and
 * adds no behaviour of its own.
 */
package com.garritia.mono.communication.protocols.opcda.services;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.repositories.OpcDaDeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * OPC DA devices.
 */
@Service
public class OpcDaDeviceService extends AbstractDeviceService<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    /**
     * The connection service arrives as a lazy proxy, so it and this service can reference each
     * other without Spring failing on a construction cycle. The frame service is injected
     * directly.
     */
    public OpcDaDeviceService(OpcDaDeviceRepository deviceRepository,
                             ModelUpdater modelUpdater,
                             @Lazy OpcDaConnectionService connectionService,
                             OpcDaFrameService frameService,
                             ApplicationEventPublisher eventPublisher) {
        super(deviceRepository, modelUpdater, connectionService, frameService, eventPublisher);
    }
}
