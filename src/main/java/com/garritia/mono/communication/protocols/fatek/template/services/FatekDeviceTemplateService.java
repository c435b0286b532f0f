/*
 * Binds the generic device-template service to Fatek types, while the behaviour itself lives in
 * AbstractDeviceTemplateService. This subclass fixes the seven type parameters, passes in the
 * repository and collaborating services, and supplies the concrete device class. The excel package
 * calls its save and saveAll from the device savers, and it is the service behind
 * FatekTemplateFieldMappings.
 */
package com.garritia.mono.communication.protocols.fatek.template.services;

import com.garritia.mono.communication.base.template.services.AbstractDeviceTemplateService;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.communication.protocols.fatek.services.FatekDeviceService;
import com.garritia.mono.communication.protocols.fatek.services.FatekFrameService;
import com.garritia.mono.communication.protocols.fatek.services.FatekVariableService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.repositories.FatekDeviceTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class FatekDeviceTemplateService
        extends AbstractDeviceTemplateService<FatekDeviceTemplate, FatekFrameTemplate, FatekVariableTemplate, FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    /**
     * This factory hook returns a new FatekDevice on every call, so the base class can create
     * devices without knowing the concrete type.
     */
    @Override
    protected FatekDevice createDevice() {
        return new FatekDevice();
    }

    public FatekDeviceTemplateService(FatekDeviceTemplateRepository repository,
                                      ModelUpdater modelUpdater,
                                      FatekConnectionService baseConnectionService,
                                      FatekDeviceService baseDeviceService,
                                      FatekFrameService baseFrameService,
                                      FatekVariableService baseVariableService,
                                      FatekFrameTemplateService frameTemplateService,
                                      FatekVariableTemplateService variableTemplateService) {
        super(repository, modelUpdater, baseConnectionService, baseDeviceService, baseFrameService, baseVariableService, frameTemplateService, variableTemplateService);
    }
}
