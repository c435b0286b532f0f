package com.garritia.mono.communication.protocols.fatek.services;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.repositories.FatekVariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * It is a layer that connects the persistence layer of Variable models specific for the
 * Fatek protocol to other services.
 */
@Service
public class FatekVariableService extends
        AbstractVariableService<FatekConnection, FatekDevice,
                   FatekFrame, FatekVariable> {

    /**
     * Creates a service object
     *
     * @param projectService           the <code>ProjectService</code> bean
     * @param frameService             the <code>FrameService</code> bean
     * @param expressionService        the <code>ExpressionService</code> bean
     * @param variableRepository       the <code>Variable Repository</code> bean
     * @param modelUpdater             the <code>Model Updater</code> bean
     * @param applicationEventPublisher the application event publisher
     */
    public FatekVariableService(ProjectService projectService,
                                @Lazy FatekFrameService frameService,
                                ExpressionService expressionService,
                                FatekVariableRepository variableRepository,
                                ModelUpdater modelUpdater,
                                ApplicationEventPublisher applicationEventPublisher) {
        super(projectService, frameService, expressionService, variableRepository,
                modelUpdater, applicationEventPublisher);
    }
}
