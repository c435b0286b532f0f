/*
 * Binds the shared template service to the OPC DA device, frame and variable types and their
 * template counterparts. Spring injects the OPC DA connection and variable services, the
 * expression service, the three template repositories and the model updater, and the constructor
 * passes all of them to AbstractTemplateService. The three factory overrides give the base class
 * new, empty OPC DA entities.
 */
package com.garritia.mono.communication.protocols.opcda.template.service;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaVariableService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.communication.protocols.opcda.template.repositories.OpcDaDeviceTemplateRepository;
import com.garritia.mono.communication.protocols.opcda.template.repositories.OpcDaFrameTemplateRepository;
import com.garritia.mono.communication.protocols.opcda.template.repositories.OpcDaVariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class OpcDaTemplateService
        extends AbstractTemplateService<OpcDaDeviceTemplate, OpcDaFrameTemplate,
        OpcDaVariableTemplate, OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    /**
     * The arguments go up in the order the superclass constructor takes them. Note that
     * opcDaService holds the connection service and connectionService holds the variable service.
     */
    public OpcDaTemplateService(OpcDaConnectionService opcDaService, OpcDaVariableService connectionService, ExpressionService expressionService, OpcDaDeviceTemplateRepository deviceTemplateRepository, OpcDaFrameTemplateRepository frameTemplateRepository, OpcDaVariableTemplateRepository variableTemplateRepository, ModelUpdater updater) {
        super(opcDaService, connectionService, expressionService, deviceTemplateRepository, frameTemplateRepository, variableTemplateRepository, updater);
    }

    /**
     * Each call builds a new frame, so two results never share a frame instance.
     */
    @Override
    protected OpcDaFrame createFrame() {
        return new OpcDaFrame();
    }

    /**
     * Each call returns a new, unpopulated variable.
     */
    @Override
    protected OpcDaVariable createVariable() {
        return new OpcDaVariable();
    }

    /**
     * Each call returns a new, unpopulated device.
     */
    @Override
    protected OpcDaDevice createDevice() {
        return new OpcDaDevice();
    }
}
