/*
 * Provides the OPC UA version of the shared variable service by fixing its generic connection,
 * device, frame and variable types to the OPC UA models, and adds no behavior of its own. All
 * variable handling runs in the inherited base class. The constructor hands the base the project
 * service, the OPC UA config service, the expression service, the variable repository, the model
 * updater and the event publisher.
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
import org.springframework.stereotype.Service;

/**
 * {@code OpcUaCommunicationService} is {@link Service} class responsible for
 * functional operations related to {@link OpcUaVariable}s.
 */
@Service
public class OpcUaCommunicationService extends AbstractVariableService<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    public OpcUaCommunicationService(ProjectService projectService, OpcUaConfigService opcUaConfigService,
                                     ExpressionService expressionService, OpcUaVariableRepository variableRepository, ModelUpdater modelUpdater, ApplicationEventPublisher eventPublisher) {
        // Forwards all six collaborators to the base constructor in the order it declares them,
        // and keeps no fields of its own.
        super(projectService, opcUaConfigService, expressionService, variableRepository, modelUpdater, eventPublisher);
    }
}
