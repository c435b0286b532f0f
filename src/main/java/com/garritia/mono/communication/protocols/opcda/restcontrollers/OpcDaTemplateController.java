/*
 * Serves the shared device-template endpoints under /api/protocols/opcda/templates and leaves
 * every request to TemplateController. The type arguments bind the OPC DA template, entity and
 * service classes the base uses.
 */
package com.garritia.mono.communication.protocols.opcda.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/opcda/templates")
public class OpcDaTemplateController extends TemplateController<OpcDaDeviceTemplate, OpcDaFrameTemplate, OpcDaVariableTemplate,
        OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable, OpcDaTemplateService> {

    /**
     * The single template service is the only dependency and is handed to the base as it is.
     */
    public OpcDaTemplateController(OpcDaTemplateService templateService) {
        super(templateService);
    }
}
