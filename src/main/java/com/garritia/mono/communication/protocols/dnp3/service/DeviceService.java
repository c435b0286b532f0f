package com.garritia.mono.communication.protocols.dnp3.service;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.repositories.Dnp3DeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The type Device service.
 */
@Service("dnp3DeviceService")
public class DeviceService extends
        AbstractDeviceService<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * Instantiates a new Device service.
     *
     * @param dnp3DeviceRepository       the dnp 3 device repository.
     * @param modelUpdater               the model updater.
     * @param connectionService          the connection service.
     * @param frameService               the frame service.
     * @param applicationEventPublisher  the application event publisher.
     */
    public DeviceService(Dnp3DeviceRepository dnp3DeviceRepository,
                         ModelUpdater modelUpdater,
                         @Lazy ConnectionService connectionService,
                         FrameService frameService,
                         ApplicationEventPublisher applicationEventPublisher) {
        super(dnp3DeviceRepository, modelUpdater, connectionService, frameService,
                applicationEventPublisher);
    }
}
