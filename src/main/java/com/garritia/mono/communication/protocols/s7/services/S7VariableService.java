package com.garritia.mono.communication.protocols.s7.services;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.repositories.S7VariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * Variable service class for S7.
 */
@Service
public class S7VariableService extends AbstractVariableService<S7Connection,
        S7Device, S7Frame, S7Variable> {

    /**
     * S7 Variable Service Constructor.
     *
     * @param projectService         the project service
     * @param protocolService        the protocol service
     * @param expressionService      the expression service
     * @param s7VariableRepository the S7 variable repository
     * @param modelUpdater           the model updater
     * @param eventPublisher         the event publisher
     */
    public S7VariableService(ProjectService projectService,
                             S7ProtocolService protocolService,
                             ExpressionService expressionService,
                             S7VariableRepository s7VariableRepository,
                             ModelUpdater modelUpdater,
                             ApplicationEventPublisher eventPublisher) {
        super(projectService, protocolService,
                expressionService, s7VariableRepository,
                modelUpdater, eventPublisher);
    }
}
