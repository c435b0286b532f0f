/*
 * Exposes the shared connection REST endpoints for OPC DA under /api/protocols/opcda/connections,
 * with all request handling inherited from ConnectionController. The type arguments decide which
 * entity, service and template classes the base works on, so their order must follow the base
 * declaration. The four OPC DA services arrive through constructor injection and go straight to
 * the base.
 */
package com.garritia.mono.communication.protocols.opcda.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaConnectionService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaDeviceService;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaFrameService;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/opcda/connections")
public class OpcDaConnectionController extends ConnectionController<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable,
        OpcDaConnectionService, OpcDaDeviceService, OpcDaFrameService, OpcDaDeviceTemplate, OpcDaFrameTemplate, OpcDaVariableTemplate, OpcDaTemplateService> {

    /**
     * Each parameter must be the service type bound in the class's type arguments. The base takes
     * them in the order connection, device, frame, template.
     */
    public OpcDaConnectionController(OpcDaConnectionService connectionService, OpcDaDeviceService deviceService,
                                    OpcDaFrameService frameService, OpcDaTemplateService templateService) {
        super(connectionService, deviceService, frameService, templateService);
    }
}
