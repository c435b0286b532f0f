package com.garritia.mono.communication.protocols.dnp3.service;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.repositories.Dnp3VariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * The type Variable service.
 */
@Service("dnp3VariableService")
public class VariableService extends
        AbstractVariableService<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * Instantiates a new Variable service.
     *
     * @param projectService            the project service.
     * @param frameService              the frame service.
     * @param expressionService         the expression service.
     * @param dnp3VariableRepository    the dnp 3 variable repository.
     * @param modelUpdater              the model updater.
     * @param applicationEventPublisher the application event publisher.
     */
    public VariableService(ProjectService projectService,
                           @Lazy FrameService frameService,
                           ExpressionService expressionService,
                           Dnp3VariableRepository dnp3VariableRepository,
                           ModelUpdater modelUpdater,
                           ApplicationEventPublisher applicationEventPublisher) {
        super(projectService, frameService, expressionService,
                dnp3VariableRepository, modelUpdater, applicationEventPublisher);
    }
}
