/*
 * Variable-template service for OPC DA. The generic base does the work; this class supplies the
 * repository, the expression service and the concrete OpcDaVariable model. It is the bottom of the
 * template chain and reaches its parent frame template service lazily.
 */
package com.garritia.mono.communication.protocols.opcda.template.services;

import com.garritia.mono.communication.base.template.services.AbstractVariableTemplateService;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.communication.protocols.opcda.template.repositories.OpcDaVariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class OpcDaVariableTemplateService
        extends AbstractVariableTemplateService<OpcDaDeviceTemplate, OpcDaFrameTemplate, OpcDaVariableTemplate,
        OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    /**
     * Returns a new, empty OpcDaVariable each time, since the generic base only knows the type
     * parameter.
     */
    @Override
    protected OpcDaVariable newModel() {
        return new OpcDaVariable();
    }

    public OpcDaVariableTemplateService(
            OpcDaVariableTemplateRepository repository, ModelUpdater modelUpdaters,
            @Lazy OpcDaFrameTemplateService frameTemplateService, ExpressionService expressionService
    ) {
        super(repository, modelUpdaters,
                frameTemplateService, expressionService);
    }
}
