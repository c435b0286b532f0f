/*
 * Frame-template service for OPC DA. It passes its repository and neighbouring services to
 * AbstractFrameTemplateService and supplies the concrete OpcDaFrame model. It links device
 * templates above it and variable templates below it.
 */
package com.garritia.mono.communication.protocols.opcda.template.services;

import com.garritia.mono.communication.base.template.services.AbstractFrameTemplateService;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.communication.protocols.opcda.template.repositories.OpcDaFrameTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class OpcDaFrameTemplateService extends AbstractFrameTemplateService<OpcDaDeviceTemplate, OpcDaFrameTemplate, OpcDaVariableTemplate, OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    public OpcDaFrameTemplateService(
            OpcDaFrameTemplateRepository repository, ModelUpdater modelUpdaters,
            @Lazy OpcDaDeviceTemplateService deviceTemplateService,
            OpcDaVariableTemplateService variableTemplateService
    ) {
        super(repository, modelUpdaters,
                deviceTemplateService, variableTemplateService);
    }

    /**
     * Returns a new, empty OpcDaFrame on each call, which the generic base cannot create on its
     * own.
     */
    @Override
    protected OpcDaFrame newModel() {
        return new OpcDaFrame();
    }
}
