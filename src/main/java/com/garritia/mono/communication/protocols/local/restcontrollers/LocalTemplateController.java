/*
 * Serves the generic template REST endpoints for local device, frame and variable templates.
 * TemplateController handles the requests, and this class supplies only the local types and
 * LocalTemplateService.
 */
package com.garritia.mono.communication.protocols.local.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/local/templates")
public class LocalTemplateController extends TemplateController<LocalDeviceTemplate, LocalFrameTemplate, LocalVariableTemplate,
        LocalConnection, LocalDevice, LocalFrame, LocalVariable, LocalTemplateService> {

    /**
     * The injected service goes straight to the base controller.
     */
    public LocalTemplateController(LocalTemplateService templateService) {
        super(templateService);
    }
}
