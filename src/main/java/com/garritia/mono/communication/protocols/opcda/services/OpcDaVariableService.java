/*
 * Spring service for OPC DA variables. It binds AbstractVariableService to the OPC DA types and
 * hands it the project, frame and expression services, the variable repository, the model updater
 * and the event publisher. All variable logic, including the prepareVariable and saveVariables
 * calls used by the import, lives in the base class.
 */
package com.garritia.mono.communication.protocols.opcda.services;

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
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class OpcDaVariableService extends AbstractVariableService<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {
    public OpcDaVariableService(ProjectService projectService,
                                @Lazy OpcDaFrameService frameService,
                                ExpressionService expressionService,
                                OpcDaVariableRepository variableRepository,
                                ModelUpdater modelUpdater,
                                ApplicationEventPublisher applicationEventPublisher)
    {
        super(projectService, frameService, expressionService, variableRepository, modelUpdater, applicationEventPublisher);
    }
}
