/*
 * Concrete Spring service for OPC DA connections, devices, frames and variables. Every operation
 * is inherited from AbstractVariableService, and this class only fixes the four model types and
 * hands its collaborators to the base class. It keeps no state of its own.
 */
package com.garritia.mono.communication.protocols.opcda.service;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.repositories.OpcDaVariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class OpcDaConnectionService extends AbstractVariableService<OpcDaConnection,
    OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    /**
     * All six dependencies are constructor-injected and passed to super unchanged and in this
     * order, including OpcDaConnectionService2 and the variable repository.
     */
    public OpcDaConnectionService(ProjectService projectService, OpcDaConnectionService2 connectionService2,
                                  ExpressionService expressionService, OpcDaVariableRepository opcDaVariableRepository,
                                  ModelUpdater modelUpdater, ApplicationEventPublisher applicationEventPublisher) {
        super(projectService, connectionService2, expressionService, opcDaVariableRepository, modelUpdater,
            applicationEventPublisher);
    }
}
