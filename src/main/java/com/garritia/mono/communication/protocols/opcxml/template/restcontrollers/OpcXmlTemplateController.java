/*
 * Exposes the shared template REST operations for the OPC XML protocol under
 * /api/protocols/opcxml/templates. The class declares no handlers of its own. It binds the generic
 * TemplateController to the OPC XML device, frame and variable template types, the matching
 * connection, device, frame and variable model types, and OpcXmlTemplateService.
 */
package com.garritia.mono.communication.protocols.opcxml.template.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlConnection;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlDevice;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlFrame;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlVariable;
import com.garritia.mono.communication.protocols.opcxml.template.services.OpcXmlTemplateService;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlDeviceTemplate;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlFrameTemplate;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlVariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Provides access to OPC XML template service methods.
 * 
 *
 */
@RestController
@RequestMapping("/api/protocols/opcxml/templates")
public class OpcXmlTemplateController extends
        TemplateController<OpcXmlDeviceTemplate, OpcXmlFrameTemplate, OpcXmlVariableTemplate, OpcXmlConnection, OpcXmlDevice, OpcXmlFrame, OpcXmlVariable, OpcXmlTemplateService> {

    /**
     * Instantiates a new OPC XML template controller.
     *
     * @param opcXmlTemplateService the OPC XML template service
     */
    public OpcXmlTemplateController(
            OpcXmlTemplateService opcXmlTemplateService) {
        // Passes the injected service to the base controller. Because this is the only
        // constructor, Spring injects the OpcXmlTemplateService bean without an explicit
        // autowiring annotation.
        super(opcXmlTemplateService);
    }

}
