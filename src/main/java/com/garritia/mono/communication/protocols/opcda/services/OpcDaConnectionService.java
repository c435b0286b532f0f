/*
 * Spring service for OPC DA connections. It binds the four type parameters of
 * AbstractConnectionService to the OPC DA model classes and passes the OPC DA connection
 * repository to the base. The base also gets the project service, the model updater, the event
 * publisher, the validator, and the device, frame and variable services, so connection operations
 * such as the import's upsertConnections are carried out there.
 */
package com.garritia.mono.communication.protocols.opcda.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.repositories.OpcDaConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class OpcDaConnectionService extends
    AbstractConnectionService<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {
    /**
     * Spring injects all eight dependencies through this constructor, and they are passed on to
     * the base in the order its constructor expects.
     */
    public OpcDaConnectionService(
        OpcDaConnectionRepository connectionRepository,
        ModelUpdater modelUpdater,
        ProjectService projectService,
        OpcDaDeviceService deviceService, OpcDaFrameService opcDaFrameService,
        OpcDaVariableService opcDaVariableService,
        ApplicationEventPublisher applicationEventPublisher,
        ConnectionValidator connectionValidator) {
        super(connectionRepository, modelUpdater, projectService, deviceService, opcDaFrameService,
            opcDaVariableService, applicationEventPublisher, connectionValidator);
    }
}
