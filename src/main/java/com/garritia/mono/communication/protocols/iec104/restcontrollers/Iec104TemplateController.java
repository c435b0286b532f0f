/*
 * Serves the shared template REST endpoints under /api/protocols/iec104/templates for IEC 104
 * device, frame and variable templates. All routes come from TemplateController; this class only
 * fixes its type arguments, pairing each template type with the matching IEC 104 entity, and
 * passes the Spring-injected Iec104TemplateService to the base constructor.
 */
package com.garritia.mono.communication.protocols.iec104.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/iec104/templates")
public class Iec104TemplateController extends TemplateController<Iec104DeviceTemplate, Iec104FrameTemplate, Iec104VariableTemplate,
        Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable, Iec104TemplateService> {

    public Iec104TemplateController(Iec104TemplateService templateService) {
        super(templateService);
    }
}
