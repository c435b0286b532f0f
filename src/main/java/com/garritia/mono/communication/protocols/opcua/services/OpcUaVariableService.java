/*
 * Makes the OPC UA variable service a Spring bean by binding the generic variable service to the
 * OPC UA model types. Among the OPC UA services it is the only one handed an expression service,
 * and the base class also gets the project service and an event publisher.
 */
package com.garritia.mono.communication.protocols.opcua.services;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.repositories.OpcUaVariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class OpcUaVariableService
        extends AbstractVariableService<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    /**
     * The frame service is lazy because it takes this service in its constructor. Without the
     * proxy, Spring could not resolve that cycle.
     */
    public OpcUaVariableService(ProjectService projectService, @Lazy OpcUaFrameService frameService,
            ExpressionService expressionService, OpcUaVariableRepository variableRepository,
            ModelUpdater modelUpdater, ApplicationEventPublisher applicationEventPublisher) {
        // The parameter order here differs from the base constructor's order, and the arguments
        // are reordered to fit it.
        super(projectService, frameService, expressionService, variableRepository, modelUpdater,
                applicationEventPublisher);
    }
}
