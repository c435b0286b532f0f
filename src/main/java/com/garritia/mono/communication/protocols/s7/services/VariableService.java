/*
 * Spring service, registered as "s7VariableService", that binds the generic variable service to
 * the S7 model types. It forwards its collaborators, including an ExpressionService, to
 * AbstractVariableService.
 */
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
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("s7VariableService")
public class VariableService
        extends AbstractVariableService<S7Connection, S7Device, S7Frame, S7Variable> {

    /**
     * FrameService is a lazy proxy because FrameService needs this service in its constructor;
     * without the proxy the two constructors would form a cycle Spring cannot resolve. The
     * arguments reach the base constructor in its own order, with the repository fourth.
     */
    public VariableService(ProjectService projectService, @Lazy FrameService frameService,
                           ExpressionService expressionService, S7VariableRepository variableRepository, ModelUpdater modelUpdater,
                           ApplicationEventPublisher applicationEventPublisher) {
        super(projectService, frameService, expressionService, variableRepository, modelUpdater,
                applicationEventPublisher);
    }
}
