/*
 * Binds the generic variable service to the IEC 61850 types, passing the base class the project
 * and expression services, the variable repository, the model updater, the event publisher and the
 * frame service.
 */
package com.garritia.mono.communication.protocols.iec61850.services;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.repositories.Iec61850VariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class Iec61850VariableService extends AbstractVariableService<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {

    public Iec61850VariableService(ProjectService projectService,
                                   @Lazy Iec61850FrameService iec61850FrameService,
                                   ExpressionService expressionService,
                                   Iec61850VariableRepository iec61850VariableRepository,
                                   ModelUpdater modelUpdater,
                                   ApplicationEventPublisher applicationEventPublisher) {
        // Arguments follow the base constructor's order, not the order of this constructor's
        // parameters.
        super(projectService, iec61850FrameService, expressionService, iec61850VariableRepository, modelUpdater, applicationEventPublisher);
    }
}
