/*
 * Exposes the generic connection REST endpoints for local connections. All request handling stays
 * in ConnectionController; this class only fixes the local entity, service and template types. The
 * constructor passes the four local services on in the order the base class takes them.
 */
package com.garritia.mono.communication.protocols.local.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalConnectionService;
import com.garritia.mono.communication.protocols.local.service.LocalDeviceService;
import com.garritia.mono.communication.protocols.local.service.LocalFrameService;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalTemplateService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/local/connections")
public class LocalConnectionController extends ConnectionController<LocalConnection, LocalDevice, LocalFrame, LocalVariable,
        LocalConnectionService, LocalDeviceService, LocalFrameService, LocalDeviceTemplate, LocalFrameTemplate,
        LocalVariableTemplate, LocalTemplateService> {

    /**
     * Spring injects the four services; none is kept here, and each goes to the base controller.
     */
    public LocalConnectionController(LocalConnectionService connectionService, LocalDeviceService deviceService,
                                     LocalFrameService frameService, LocalTemplateService templateService) {
        super(connectionService, deviceService, frameService, templateService);
    }
}
