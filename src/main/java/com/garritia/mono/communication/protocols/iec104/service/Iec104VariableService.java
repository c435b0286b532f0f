/*
 * Provides the IEC 104 variable service by passing its repository, the frame service and the
 * project, expression and event services to AbstractVariableService, which holds the common
 * variable logic.
 */
package com.garritia.mono.communication.protocols.iec104.service;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.repositories.Iec104VariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class Iec104VariableService
        extends AbstractVariableService<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    public Iec104VariableService(ProjectService projectService, @Lazy Iec104FrameService frameService, ExpressionService expressionService,
                                 Iec104VariableRepository variableRepository, ModelUpdater modelUpdater,
                                 ApplicationEventPublisher eventPublisher) {
        super(projectService, frameService, expressionService,variableRepository, modelUpdater, eventPublisher);
    }
}
