/*
 * REST controller for the DNP3 device, frame and variable templates under
 * /api/protocols/dnp3/templates. Every endpoint comes from the generic TemplateController, which
 * is bound here to the DNP3 template and model types. It is served by Dnp3TemplateService, so any
 * DNP3-specific behaviour belongs in that service rather than in this class.
 */
package com.garritia.mono.communication.protocols.dnp3.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.services.Dnp3TemplateService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/dnp3/templates")
public class Dnp3TemplateController extends TemplateController<Dnp3DeviceTemplate, Dnp3FrameTemplate, Dnp3VariableTemplate,
        Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable, Dnp3TemplateService> {

    /**
     * Spring supplies the template service, which is handed to the base controller.
     */
    public Dnp3TemplateController(Dnp3TemplateService templateService) {
        super(templateService);
    }
}
