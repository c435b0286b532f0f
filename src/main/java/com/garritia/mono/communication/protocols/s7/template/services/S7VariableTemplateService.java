/*
 * Binds the generic variable template service to the S7 model. The base class gets the S7 variable
 * template repository, the model updater, the frame template service and the expression service,
 * and this class adds createVariable for new S7Variable instances.
 */
package com.garritia.mono.communication.protocols.s7.template.services;

import com.garritia.mono.communication.base.template.services.AbstractVariableTemplateService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.communication.protocols.s7.template.repositories.S7VariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * Variable template service for S7 protocol
 */
@Service
public class S7VariableTemplateService extends AbstractVariableTemplateService<S7DeviceTemplate, S7FrameTemplate, S7VariableTemplate, S7Connection, S7Device, S7Frame, S7Variable> {

    public S7VariableTemplateService(S7VariableTemplateRepository variableTemplateRepository,
                                     ModelUpdater modelUpdater, @Lazy S7FrameTemplateService frameTemplateService,
                                     ExpressionService expressionService) {
        super(variableTemplateRepository, modelUpdater, frameTemplateService, expressionService);
    }

    /**
     * A new S7Variable is returned on every call, giving the base service the concrete variable
     * type.
     */
    @Override
    protected S7Variable createVariable() {
        return new S7Variable();
    }
}
