/*
 * Handles OPC XML variables by binding AbstractVariableService to the OPC XML types. It gathers
 * the project, frame and expression services, the variable repository, the model updater and the
 * event publisher, and passes them all on.
 */
package com.garritia.mono.communication.protocols.opcxml.services;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlConnection;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlDevice;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlFrame;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlVariable;
import com.garritia.mono.communication.protocols.opcxml.repositories.OpcXmlVariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * OPC XML DA variables.
 */
@Service
public class OpcXmlVariableService extends AbstractVariableService<OpcXmlConnection, OpcXmlDevice, OpcXmlFrame, OpcXmlVariable> {

    /**
     * Only the frame service is lazy: the frame service needs this one, so a proxy breaks the
     * cycle. Unlike the sibling services, the project service comes first and the repository
     * fourth, matching the order the superclass call below expects.
     */
    public OpcXmlVariableService(ProjectService projectService,
                               @Lazy OpcXmlFrameService frameService,
                               ExpressionService expressionService,
                               OpcXmlVariableRepository variableRepository,
                               ModelUpdater modelUpdater,
                               ApplicationEventPublisher eventPublisher) {
        super(projectService, frameService, expressionService, variableRepository, modelUpdater, eventPublisher);
    }
}
