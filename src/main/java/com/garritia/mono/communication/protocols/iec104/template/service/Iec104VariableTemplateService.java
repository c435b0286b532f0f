/*
 * Specializes the shared variable-template service for IEC 104. It passes the base class its
 * repository, the model updater, the frame template service and the expression service. It also
 * supplies newVariable, so the base class can create IEC 104 variables.
 */
package com.garritia.mono.communication.protocols.iec104.template.service;

import com.garritia.mono.communication.base.template.service.AbstractVariableTemplateService;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.communication.protocols.iec104.template.repositories.Iec104VariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class Iec104VariableTemplateService extends
        AbstractVariableTemplateService<Iec104DeviceTemplate, Iec104FrameTemplate, Iec104VariableTemplate, Iec104Connection,
                Iec104Device, Iec104Frame, Iec104Variable> {

    public Iec104VariableTemplateService(Iec104VariableTemplateRepository repository,
                                         ModelUpdater modelUpdater, @Lazy Iec104FrameTemplateService frameTemplateService,
                                         ExpressionService expressionService) {
        super(repository, modelUpdater, frameTemplateService, expressionService);
    }

    @Override
    protected Iec104Variable newVariable() {
        // Returns a new variable on every call, so callers never share one instance.
        return new Iec104Variable();
    }

}
