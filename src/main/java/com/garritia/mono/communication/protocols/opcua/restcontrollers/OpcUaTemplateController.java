/*
 * Exposes OPC UA device, frame and variable templates over REST under
 * /api/protocols/opcua/templates, with every handler inherited from TemplateController, since this
 * class declares none. The type arguments tie the generic controller to the OPC UA template
 * entities, the live OPC UA connection, device, frame and variable types, and
 * OpcUaTemplateService.
 */
package com.garritia.mono.communication.protocols.opcua.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/opcua/templates")
public class OpcUaTemplateController extends TemplateController<OpcUaDeviceTemplate, OpcUaFrameTemplate, OpcUaVariableTemplate,
        OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable, OpcUaTemplateService> {

    /**
     * Spring injects the template service through this only constructor, and it goes straight to
     * the superclass, so this class keeps no state of its own.
     */
    public OpcUaTemplateController(OpcUaTemplateService templateService) {
        super(templateService);
    }
}
