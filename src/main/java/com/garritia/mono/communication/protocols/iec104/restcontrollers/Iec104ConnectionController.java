/*
 * Exposes the shared connection REST endpoints under /api/protocols/iec104/connections by binding
 * ConnectionController to the IEC 104 entity, service and template types. No handler is declared
 * here, so every route and its behavior come from the base class; the type arguments only decide
 * which entities and services it works with. Spring injects the four services through the
 * constructor and they are handed unchanged to the base, including Iec104TemplateService for the
 * template type arguments.
 */
package com.garritia.mono.communication.protocols.iec104.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104DeviceService;
import com.garritia.mono.communication.protocols.iec104.service.Iec104FrameService;
import com.garritia.mono.communication.protocols.iec104.template.service.Iec104TemplateService;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/iec104/connections")
public class Iec104ConnectionController extends ConnectionController<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable,
        Iec104ConnectionService, Iec104DeviceService, Iec104FrameService, Iec104DeviceTemplate, Iec104FrameTemplate, Iec104VariableTemplate, Iec104TemplateService> {

    public Iec104ConnectionController(Iec104ConnectionService connectionService, Iec104DeviceService deviceService,
                                    Iec104FrameService frameService, Iec104TemplateService templateService) {
        super(connectionService, deviceService, frameService, templateService);
    }
}
