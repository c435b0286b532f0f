/*
 * Binds the generic device service to the IEC 61850 types, handing the base class its repository,
 * model updater, connection accessor, frame service and event publisher.
 */
package com.garritia.mono.communication.protocols.iec61850.services;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.repositories.Iec61850DeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class Iec61850DeviceService extends AbstractDeviceService<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {

    public Iec61850DeviceService(Iec61850DeviceRepository iec61850DeviceRepository,
                                 ModelUpdater modelUpdater,
                                 @Lazy Iec61850ConnectionAccessor iec61850ConnectionAccessor,
                                 Iec61850FrameService iec61850FrameService,
                                 ApplicationEventPublisher applicationEventPublisher) {
        super(iec61850DeviceRepository, modelUpdater, iec61850ConnectionAccessor, iec61850FrameService, applicationEventPublisher);
    }
}
