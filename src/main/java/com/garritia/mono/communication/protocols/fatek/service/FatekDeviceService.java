/*
 * Specializes the generic variable service for the Fatek connection, device, frame and variable
 * types and adds no behavior of its own. It receives FatekConnectionService as a collaborator,
 * together with the expression service and the Fatek variable repository. Variable operations for
 * Fatek devices therefore run through the superclass logic and reach connections through that
 * Fatek connection service.
 */
package com.garritia.mono.communication.protocols.fatek.service;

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
import org.springframework.stereotype.Service;

/**
 * <p>FatekDeviceService class.</p>
 *
 */
@Service
public class FatekDeviceService extends AbstractVariableService<FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    /**
     * <p>Constructor for FatekDeviceService.</p>
     *
     * @param projectService a {@link com.garritia.mono.project.services.ProjectService} object.
     * @param fatekConnectionService a {@link com.garritia.mono.communication.protocols.fatek.service.FatekConnectionService} object.
     * @param expressionService a {@link com.garritia.mono.expression.service.ExpressionService} object.
     * @param fatekVariableRepository a {@link com.garritia.mono.communication.protocols.fatek.repositories.FatekVariableRepository} object.
     * @param modelUpdater a {@link com.garritia.mono.shared.model.ModelUpdater} object.
     * @param eventPublisher a {@link org.springframework.context.ApplicationEventPublisher} object.
     */
    public FatekDeviceService(ProjectService projectService,
                              FatekConnectionService fatekConnectionService,
                              ExpressionService expressionService,
                              FatekVariableRepository fatekVariableRepository,
                              ModelUpdater modelUpdater,
                              ApplicationEventPublisher eventPublisher) {
        // Spring resolves each argument by constructor injection, so a FatekConnectionService bean
        // must be creatable before this service. The arguments go to the superclass constructor
        // unchanged and in its parameter order.
        super(projectService, fatekConnectionService, expressionService, fatekVariableRepository, modelUpdater, eventPublisher);
    }
}
