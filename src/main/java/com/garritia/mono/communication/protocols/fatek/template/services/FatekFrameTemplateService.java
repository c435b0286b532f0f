/*
 * Binds the generic frame-template service to Fatek types. AbstractFrameTemplateService does the
 * work, and this subclass fixes the type parameters, forwards its collaborators and provides
 * FatekFrame instances.
 */
package com.garritia.mono.communication.protocols.fatek.template.services;

import com.garritia.mono.communication.base.template.services.AbstractFrameTemplateService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.repositories.FatekFrameTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class FatekFrameTemplateService
        extends AbstractFrameTemplateService<FatekDeviceTemplate, FatekFrameTemplate, FatekVariableTemplate, FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    public FatekFrameTemplateService(FatekFrameTemplateRepository frameTemplateRepository,
                                     ModelUpdater modelUpdater, @Lazy FatekDeviceTemplateService deviceTemplateService,
                                     FatekVariableTemplateService variableTemplateService) {
        super(frameTemplateRepository, modelUpdater, deviceTemplateService, variableTemplateService);
    }

    @Override
    protected FatekFrame createFrame() {
        return new FatekFrame();
    }
}
