/*
 * Binds the generic variable-template service to Fatek types. AbstractVariableTemplateService
 * holds the logic, and this subclass fixes the type parameters, forwards its collaborators and
 * creates FatekVariable instances.
 */
package com.garritia.mono.communication.protocols.fatek.template.services;

import com.garritia.mono.communication.base.template.services.AbstractVariableTemplateService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.repositories.FatekVariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class FatekVariableTemplateService
        extends AbstractVariableTemplateService<FatekDeviceTemplate, FatekFrameTemplate, FatekVariableTemplate, FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    @Override
    protected FatekVariable createVariable() {
        return new FatekVariable();
    }

    public FatekVariableTemplateService(FatekVariableTemplateRepository variableTemplateRepository,
                                        ModelUpdater modelUpdater,
                                        @Lazy FatekFrameTemplateService frameTemplateService,
                                        ExpressionService expressionService) {
        super(variableTemplateRepository, modelUpdater, frameTemplateService, expressionService);
    }
}
