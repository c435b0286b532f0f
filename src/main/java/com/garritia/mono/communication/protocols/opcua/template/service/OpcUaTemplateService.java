/*
 * Makes the generic AbstractTemplateService concrete for OPC UA by fixing all seven type
 * parameters: three template types and the connection, device, frame and variable models. The
 * constructor wires the OPC UA connection and variable services, the expression service, the three
 * template repositories and a model updater into the base. The three factory methods give the base
 * concrete empty OPC UA objects. Every upsert, lookup and refresh that the import classes call
 * lives in the inherited code.
 */
package com.garritia.mono.communication.protocols.opcua.template.service;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.communication.protocols.opcua.template.repositories.OpcUaDeviceTemplateRepository;
import com.garritia.mono.communication.protocols.opcua.template.repositories.OpcUaFrameTemplateRepository;
import com.garritia.mono.communication.protocols.opcua.template.repositories.OpcUaVariableTemplateRepository;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaVariableService;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

/**
 * Service class for {@link com.garritia.mono.communication.protocols.opcua.template}
 * package.
 */
@Service
public class OpcUaTemplateService extends AbstractTemplateService<OpcUaDeviceTemplate, OpcUaFrameTemplate, OpcUaVariableTemplate, OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    /**
     * <p>Constructor for OpcUaTemplateService.</p>
     *
     * @param configService a {@link com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService} object.
     * @param communicationService a {@link com.garritia.mono.communication.protocols.opcua.services.OpcUaVariableService} object.
     * @param expressionService a {@link com.garritia.mono.expression.service.ExpressionService} object.
     * @param deviceTemplateRepository a {@link com.garritia.mono.communication.protocols.opcua.template.repositories.OpcUaDeviceTemplateRepository} object.
     * @param frameTemplateRepository a {@link com.garritia.mono.communication.protocols.opcua.template.repositories.OpcUaFrameTemplateRepository} object.
     * @param variableTemplateRepository a {@link com.garritia.mono.communication.protocols.opcua.template.repositories.OpcUaVariableTemplateRepository} object.
     * @param modelUpdater a {@link com.garritia.mono.shared.model.ModelUpdater} object.
     */
    public OpcUaTemplateService(OpcUaConnectionService configService,
                                OpcUaVariableService communicationService,
                                ExpressionService expressionService,
                                OpcUaDeviceTemplateRepository deviceTemplateRepository,
                                OpcUaFrameTemplateRepository frameTemplateRepository,
                                OpcUaVariableTemplateRepository variableTemplateRepository,
                                ModelUpdater modelUpdater) {
        // The seven collaborators must be passed in the order the base declares. The connection
        // service fills the configService slot and the variable service the communicationService
        // slot.
        super(configService,
                communicationService,
                expressionService,
                deviceTemplateRepository,
                frameTemplateRepository,
                variableTemplateRepository,
                modelUpdater);
    }

    /** {@inheritDoc} */
    @Override
    protected OpcUaFrame createFrame() {
        // Generic code cannot call new on a type parameter because of erasure, so the base relies
        // on these factory methods for concrete instances. Each call returns a new, empty object.
        return new OpcUaFrame();
    }

    /** {@inheritDoc} */
    @Override
    protected OpcUaVariable createVariable() {
        // Same pattern as createFrame: a fresh OpcUaVariable on every call, so instances are never
        // shared between callers.
        return new OpcUaVariable();
    }

    /** {@inheritDoc} */
    @Override
    protected OpcUaDevice createDevice() {
        // Returns a new OpcUaDevice each time, completing the three factories the base needs.
        return new OpcUaDevice();
    }
}
