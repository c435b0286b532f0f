/*
 * Spring service that binds the generic device service to the S7 model types and forwards its
 * collaborators unchanged to AbstractDeviceService.
 */
package com.garritia.mono.communication.protocols.s7.services;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.repositories.S7DeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class DeviceService extends AbstractDeviceService<S7Connection, S7Device, S7Frame, S7Variable> {

    public DeviceService(S7DeviceRepository repository, ModelUpdater modelUpdater,
                         @Lazy ConnectionService connectionService, FrameService frameService,
                         ApplicationEventPublisher applicationEventPublisher) {
        super(repository, modelUpdater, connectionService, frameService, applicationEventPublisher);
    }
}
