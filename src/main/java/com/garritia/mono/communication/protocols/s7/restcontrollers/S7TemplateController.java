/*
 * Serves the generic TemplateController under /api/protocols/s7/templates for S7 device, frame and
 * variable templates. It is typed to the S7 connection, device, frame and variable classes built
 * from those templates. All handlers are inherited, and the class only fixes the type arguments.
 */
package com.garritia.mono.communication.protocols.s7.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.template.services.S7TemplateService;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/s7/templates")
public class S7TemplateController extends TemplateController<S7DeviceTemplate, S7FrameTemplate, S7VariableTemplate,
        S7Connection, S7Device, S7Frame, S7Variable, S7TemplateService> {

    /**
     * S7TemplateService is the only collaborator the base class receives.
     */
    public S7TemplateController(S7TemplateService templateService) {
        super(templateService);
    }
}
