/*
 * Makes the OPC UA connection service a Spring bean by binding the generic connection service to
 * the OPC UA connection, device, frame and variable types. All of its behavior comes from the base
 * class. This class only passes the base class its repository and its collaborators. It sits at
 * the top of a chain of services in which each child level takes its parent lazily.
 */
package com.garritia.mono.communication.protocols.opcua.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.repositories.OpcUaConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class OpcUaConnectionService extends
        AbstractConnectionService<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    public OpcUaConnectionService(OpcUaConnectionRepository connectionRepository,
            ModelUpdater modelUpdater, ProjectService projectService,
            OpcUaDeviceService deviceService, OpcUaFrameService frameService,
            OpcUaVariableService variableService,
            ApplicationEventPublisher eventPublisher,
            ConnectionValidator connectionValidator) {
        // The argument order must match the base constructor, since several of these parameters
        // have generic types.
        super(connectionRepository, modelUpdater, projectService, deviceService, frameService,
                variableService, eventPublisher, connectionValidator);
    }
}
