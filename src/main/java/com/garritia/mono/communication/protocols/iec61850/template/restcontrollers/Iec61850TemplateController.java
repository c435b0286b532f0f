/*
 * REST controller for IEC 61850 templates under /api/protocols/iec61850/templates. It declares no
 * handlers of its own: it binds the generic TemplateController to the IEC 61850 device, frame and
 * variable template types, the matching connection, device, frame and variable model types, and
 * the IEC 61850 template manager. Whatever it serves is inherited from that base.
 */
package com.garritia.mono.communication.protocols.iec61850.template.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.service.Iec61850TemplateManager;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/iec61850/templates")
public class Iec61850TemplateController extends TemplateController<Iec61850DeviceTemplate,
        Iec61850FrameTemplate, Iec61850VariableTemplate, Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable,
        Iec61850TemplateManager> {

    /**
     * The injected manager becomes the base controller's service.
     */
    public Iec61850TemplateController(Iec61850TemplateManager templateService) {
        super(templateService);
    }
}
