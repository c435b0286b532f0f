/*
 * Provides the IEC 104 device service by binding the device repository and the sibling services to
 * AbstractDeviceService, which holds the shared logic. The only protocol-specific part is the
 * choice of collaborators.
 */
package com.garritia.mono.communication.protocols.iec104.service;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.repositories.Iec104DeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class Iec104DeviceService
        extends AbstractDeviceService<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    public Iec104DeviceService(Iec104DeviceRepository deviceRepository,
                               ModelUpdater modelUpdater,
                               @Lazy Iec104ConnectionService connectionService,
                               Iec104FrameService frameService,
                               ApplicationEventPublisher applicationEventPublisher) {
        super(deviceRepository, modelUpdater, connectionService, frameService, applicationEventPublisher);
    }
}
