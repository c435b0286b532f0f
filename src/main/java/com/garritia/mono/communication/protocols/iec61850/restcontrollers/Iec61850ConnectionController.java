/*
 * Serves the generic ConnectionController endpoints under the IEC 61850 connections path. The type
 * parameters bind those endpoints to this protocol's connection, device, frame and variable
 * classes and their template counterparts. The class adds no endpoint and no logic of its own.
 */
package com.garritia.mono.communication.protocols.iec61850.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850DeviceService;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850FrameService;
import com.garritia.mono.communication.protocols.iec61850.template.service.Iec61850TemplateManager;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/iec61850/connections")
public class Iec61850ConnectionController extends ConnectionController<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable,
        Iec61850ConnectionAccessor, Iec61850DeviceService, Iec61850FrameService, Iec61850DeviceTemplate, Iec61850FrameTemplate, Iec61850VariableTemplate, Iec61850TemplateManager> {

    /**
     * Spring injects the IEC 61850 connection accessor, device service, frame service and template
     * manager. They are passed to the base controller unchanged and in the same order, so every
     * request is handled there with these protocol-specific services.
     */
    public Iec61850ConnectionController(Iec61850ConnectionAccessor connectionService, Iec61850DeviceService deviceService,
                                    Iec61850FrameService frameService, Iec61850TemplateManager templateService) {
        super(connectionService, deviceService, frameService, templateService);
    }
}
