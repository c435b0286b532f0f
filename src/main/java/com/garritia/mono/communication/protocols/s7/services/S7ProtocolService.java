package com.garritia.mono.communication.protocols.s7.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.repositories.S7ConnectionRepository;
import com.garritia.mono.communication.protocols.s7.repositories.S7DeviceRepository;
import com.garritia.mono.communication.protocols.s7.repositories.S7FrameRepository;
import com.garritia.mono.communication.protocols.s7.repositories.S7VariableRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * Protocol service class for S7.
 */
@Service
public class S7ProtocolService extends AbstractConnectionService<S7Connection,
        S7Device, S7Frame, S7Variable> {


    /**
     * S7 Protocol Service Constructor.
     *
     * @param projectService       the project service
     * @param s7ConnectionRepository the S7 connection repository
     * @param s7DeviceRepository     the S7 device repository
     * @param s7FrameRepository      the S7 frame repository
     * @param s7VariableRepository   the S7 variable repository
     * @param modelUpdater         the model updater
     * @param eventPublisher       the event publisher
     * @param connectionValidator  the connection validator
     * */
    public S7ProtocolService(ProjectService projectService,
                             S7ConnectionRepository s7ConnectionRepository,
                             S7DeviceRepository s7DeviceRepository,
                             S7FrameRepository s7FrameRepository,
                             S7VariableRepository s7VariableRepository,
                             ModelUpdater modelUpdater,
                             ApplicationEventPublisher eventPublisher,
                             ConnectionValidator connectionValidator) {
        super(projectService, s7ConnectionRepository, s7DeviceRepository, s7FrameRepository,
                s7VariableRepository, modelUpdater, eventPublisher, connectionValidator);
    }
}
