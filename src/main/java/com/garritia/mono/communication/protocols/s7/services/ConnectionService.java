/*
 * Spring service bean that binds the generic connection service to the S7 model types, passing
 * every collaborator straight to AbstractConnectionService.
 */
package com.garritia.mono.communication.protocols.s7.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.repositories.S7ConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * The explicit bean name "s7ConnectionService" takes the place of Spring's default
 * "connectionService", which would come from the class name.
 */
@Service("s7ConnectionService")
public class ConnectionService
        extends AbstractConnectionService<S7Connection, S7Device, S7Frame, S7Variable> {

    public ConnectionService(S7ConnectionRepository repository, ModelUpdater modelUpdater, ProjectService projectService,
                             DeviceService deviceService, FrameService frameService, VariableService variableService,
                             ApplicationEventPublisher applicationEventPublisher, ConnectionValidator connectionValidator) {
        super(repository, modelUpdater, projectService, deviceService, frameService, variableService,
                applicationEventPublisher, connectionValidator);
    }
}
