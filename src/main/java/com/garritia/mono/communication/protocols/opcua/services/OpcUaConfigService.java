/*
 * Provides the OPC UA version of the shared connection service by fixing its generic connection,
 * device, frame and variable type parameters to the OPC UA models. It holds no logic of its own.
 * Spring injects the four OPC UA repositories, the project service, the model updater, the event
 * publisher and the connection validator. They are passed straight to the inherited base, which
 * carries out the configuration operations.
 */
package com.garritia.mono.communication.protocols.opcua.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.repositories.OpcUaConnectionRepository;
import com.garritia.mono.communication.protocols.opcua.repositories.OpcUaDeviceRepository;
import com.garritia.mono.communication.protocols.opcua.repositories.OpcUaFrameRepository;
import com.garritia.mono.communication.protocols.opcua.repositories.OpcUaVariableRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * {@code OpcUaConfigService} is {@link Service} class responsible for
 * functional operations related to {@link OpcUaConnection}s, {@link OpcUaDevice},
 * {@link OpcUaFrame} and {@link OpcUaVariable} classes.
 */
@Service
public class OpcUaConfigService extends AbstractConnectionService<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    /**
     * Each repository parameter is typed to its OPC UA entity, so the injected repositories match
     * the type arguments this class gives the base.
     */
    public OpcUaConfigService(ProjectService projectService,
                              OpcUaConnectionRepository connectionRepository, OpcUaDeviceRepository deviceRepository,
                              OpcUaFrameRepository frameRepository,
                              OpcUaVariableRepository variableRepository, ModelUpdater modelUpdater,
                              ApplicationEventPublisher eventPublisher, ConnectionValidator validator) {
        // Delegates everything to the base constructor, so the argument order here has to follow
        // the order that constructor declares.
        super(projectService, connectionRepository, deviceRepository, frameRepository,
                variableRepository, modelUpdater, eventPublisher, validator);
    }
}
