package com.garritia.mono.communication.protocols.local.service;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.repositories.LocalVariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The type Local variable service.
 */
@Service
public class LocalVariableService extends
        AbstractVariableService<LocalConnection, LocalDevice, LocalFrame, LocalVariable> {
    /**
     * Instantiates a new Local variable service.
     *
     * @param projectService             the project service
     * @param localFrameService          the local frame service
     * @param expressionService          the expression service
     * @param modelUpdater               the model updater
     * @param applicationEventPublisher  the application event publisher
     * @param variableRepository         the local variable repository
     */
    public LocalVariableService(ProjectService projectService,
                                @Lazy LocalFrameService localFrameService,
                                ExpressionService expressionService,
                                LocalVariableRepository variableRepository,
                                ModelUpdater modelUpdater,
                                ApplicationEventPublisher applicationEventPublisher
    ) {
        super(projectService, localFrameService, expressionService,  variableRepository,
                modelUpdater, applicationEventPublisher);
    }
}
