/*
 * Fills in the Fatek-specific parts of the generic template service. The constructor passes the
 * Fatek connection and variable services, the expression service, three template repositories and
 * the model updater to the base class. The three create methods return new Fatek device, frame and
 * variable objects. The upsert, process and refresh methods that the io classes call are inherited
 * from the base class.
 */
package com.garritia.mono.communication.protocols.fatek.template.service;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.communication.protocols.fatek.template.repositories.FatekDeviceTemplateRepository;
import com.garritia.mono.communication.protocols.fatek.template.repositories.FatekFrameTemplateRepository;
import com.garritia.mono.communication.protocols.fatek.template.repositories.FatekVariableTemplateRepository;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.communication.protocols.fatek.services.FatekVariableService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class FatekTemplateService extends AbstractTemplateService<FatekDeviceTemplate, FatekFrameTemplate,
        FatekVariableTemplate, FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    public FatekTemplateService(FatekConnectionService connectionService,
                                FatekVariableService variableService,
                                ExpressionService expressionService,
                                FatekDeviceTemplateRepository deviceTemplateRepository,
                                FatekFrameTemplateRepository frameTemplateRepository,
                                FatekVariableTemplateRepository variableTemplateRepository,
                                ModelUpdater modelUpdater) {
        // The arguments keep the base constructor's order: services first, then the device, frame
        // and variable template repositories, then the model updater.
        super(connectionService, variableService, expressionService, deviceTemplateRepository, frameTemplateRepository,
                variableTemplateRepository, modelUpdater);
    }

    @Override
    protected FatekDevice createDevice() {
        // Factory hook for the base class. Returning a new FatekDevice on each call means no two
        // generated devices share one object.
        return new FatekDevice();
    }

    @Override
    protected FatekFrame createFrame() {
        // Frame factory hook: each call returns a separate new FatekFrame.
        return new FatekFrame();
    }

    @Override
    protected FatekVariable createVariable() {
        // Variable factory hook: each call returns a separate new FatekVariable, so the base class
        // can set fields on one without touching another.
        return new FatekVariable();
    }
}
