/*
 * Device-template service for OPC DA. The generic base class does the work; this class only
 * supplies the concrete model type and the OPC DA repository and services. It sits at the top of a
 * device, frame and variable template service chain whose other members reach it only lazily.
 */
package com.garritia.mono.communication.protocols.opcda.template.services;

import com.garritia.mono.communication.base.template.services.AbstractDeviceTemplateService;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaDeviceService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaFrameService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaVariableService;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.communication.protocols.opcda.template.repositories.OpcDaDeviceTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class OpcDaDeviceTemplateService
        extends AbstractDeviceTemplateService<OpcDaDeviceTemplate, OpcDaFrameTemplate, OpcDaVariableTemplate,
        OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    /**
     * The generic base knows only its type parameter, so it cannot instantiate one itself. This
     * hook returns a fresh, empty OpcDaDevice on each call.
     */
    @Override
    protected OpcDaDevice newModel() {
        return new OpcDaDevice();
    }

    public OpcDaDeviceTemplateService(
            OpcDaDeviceTemplateRepository repository, ModelUpdater modelUpdaters, 
            OpcDaConnectionService connectionService, 
            OpcDaDeviceService deviceTemplateValidator,
            OpcDaFrameService frameService, OpcDaVariableService variableService,
            OpcDaFrameTemplateService opcDaFrameTemplateService,
            OpcDaVariableTemplateService opcDaVariableTemplateService
    ) {
        super(repository, modelUpdaters, connectionService,
                deviceTemplateValidator, frameService, variableService,
                opcDaFrameTemplateService, opcDaVariableTemplateService);
    }
}
