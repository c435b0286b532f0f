/*
 * Binds AbstractTemplateService to OPC XML: the device, frame and variable templates with their
 * three repositories, plus the live connection, device, frame and variable types. The superclass
 * keeps the shared template handling. The protected factory overrides supply new, empty OPC XML
 * device, frame and variable objects, so the generic code can produce protocol-specific entities
 * without knowing their classes. Each factory call returns a separate instance, so objects built
 * from one template never share state with those built from another.
 */
package com.garritia.mono.communication.protocols.opcxml.template.services;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlConnection;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlDevice;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlFrame;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlVariable;
import com.garritia.mono.communication.protocols.opcxml.services.OpcXmlConnectionService;
import com.garritia.mono.communication.protocols.opcxml.services.OpcXmlVariableService;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlDeviceTemplate;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlFrameTemplate;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlVariableTemplate;
import com.garritia.mono.communication.protocols.opcxml.template.repositories.OpcXmlDeviceTemplateRepository;
import com.garritia.mono.communication.protocols.opcxml.template.repositories.OpcXmlFrameTemplateRepository;
import com.garritia.mono.communication.protocols.opcxml.template.repositories.OpcXmlVariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;
import org.springframework.stereotype.Service;

/**
 * Device, frame and variable templates of the OPC XML DA protocol, and the devices made from them.
 */
@Service
public class OpcXmlTemplateService extends AbstractTemplateService<OpcXmlDeviceTemplate, OpcXmlFrameTemplate,
        OpcXmlVariableTemplate, OpcXmlConnection, OpcXmlDevice, OpcXmlFrame, OpcXmlVariable> {

    /**
     * Takes the connection and variable services rather than the device or frame services, and
     * passes everything to the superclass in the order received.
     */
    public OpcXmlTemplateService(OpcXmlConnectionService connectionService,
                  OpcXmlVariableService variableService,
                  ExpressionService expressionService,
                  OpcXmlDeviceTemplateRepository deviceTemplateRepository,
                  OpcXmlFrameTemplateRepository frameTemplateRepository,
                  OpcXmlVariableTemplateRepository variableTemplateRepository,
                  ModelUpdater modelUpdater) {
        super(connectionService, variableService, expressionService, deviceTemplateRepository, frameTemplateRepository,
                variableTemplateRepository, modelUpdater);
    }

    /**
     * Every field is left at its default, so whatever the caller needs, such as names, scan
     * settings or links, must be set afterwards.
     */
    @Override
    protected OpcXmlDevice createDevice() {
        return new OpcXmlDevice();
    }

    /**
     * Same contract as createDevice: a fresh frame with default fields on each call.
     */
    @Override
    protected OpcXmlFrame createFrame() {
        return new OpcXmlFrame();
    }

    /**
     * Same contract again: a fresh, unlinked variable on each call.
     */
    @Override
    protected OpcXmlVariable createVariable() {
        return new OpcXmlVariable();
    }
}
