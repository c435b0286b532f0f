/*
 * Serves the shared connection CRUD endpoints of ConnectionController under
 * /api/protocols/opcxml/connections. Its type parameters bind the base controller to the OPC XML
 * connection, device, frame and variable entities, their templates, and the matching services. It
 * declares no handlers of its own, so every request goes to inherited methods.
 */
package com.garritia.mono.communication.protocols.opcxml.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlConnection;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlDevice;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlFrame;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlVariable;
import com.garritia.mono.communication.protocols.opcxml.services.OpcXmlConnectionService;
import com.garritia.mono.communication.protocols.opcxml.services.OpcXmlDeviceService;
import com.garritia.mono.communication.protocols.opcxml.services.OpcXmlFrameService;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlDeviceTemplate;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlFrameTemplate;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlVariableTemplate;
import com.garritia.mono.communication.protocols.opcxml.template.services.OpcXmlTemplateService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * {@link RestController} for general purpose CRUD actions for OPC XML DA {@link OpcXmlConnection}s.
 */
@RestController
@RequestMapping("/api/protocols/opcxml/connections")
public class OpcXmlConnectionController extends ConnectionController<OpcXmlConnection, OpcXmlDevice, OpcXmlFrame,
        OpcXmlVariable, OpcXmlConnectionService, OpcXmlDeviceService, OpcXmlFrameService, OpcXmlDeviceTemplate,
        OpcXmlFrameTemplate, OpcXmlVariableTemplate, OpcXmlTemplateService> {

    /**
     * Spring injects the four services through this only constructor, and they are passed straight
     * on to the base controller.
     */
    public OpcXmlConnectionController(OpcXmlConnectionService service, OpcXmlDeviceService deviceService,
                                      OpcXmlFrameService frameService, OpcXmlTemplateService templateService) {
        super(service, deviceService, frameService, templateService);
    }
}
