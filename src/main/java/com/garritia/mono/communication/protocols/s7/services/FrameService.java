/*
 * Spring service that binds the generic frame service to the S7 model types, forwarding its
 * collaborators unchanged to AbstractFrameService.
 */
package com.garritia.mono.communication.protocols.s7.services;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.repositories.S7FrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class FrameService extends AbstractFrameService<S7Connection, S7Device, S7Frame, S7Variable> {

    public FrameService(S7FrameRepository repository, ModelUpdater modelUpdater,
                        @Lazy DeviceService deviceService, VariableService variableService) {
        super(repository, modelUpdater, deviceService, variableService);
    }
}
