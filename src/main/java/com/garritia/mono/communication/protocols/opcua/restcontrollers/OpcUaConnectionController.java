/*
 * Exposes OPC UA connections over REST under /api/protocols/opcua/connections. Every endpoint is
 * inherited from the generic ConnectionController. The controller only fixes that base class's
 * type parameters to the OPC UA entity, service and template types, and hands it the matching
 * services. Requests for devices, frames and templates therefore follow the shared controller's
 * rules with OPC UA types.
 */
package com.garritia.mono.communication.protocols.opcua.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaConnectionService;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaDeviceService;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaFrameService;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/opcua/connections")
public class OpcUaConnectionController extends ConnectionController<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable,
        OpcUaConnectionService, OpcUaDeviceService, OpcUaFrameService, OpcUaDeviceTemplate, OpcUaFrameTemplate, OpcUaVariableTemplate, OpcUaTemplateService> {

    /**
     * Spring supplies the four OPC UA services through this constructor, and they are passed
     * unchanged to the base controller.
     */
    public OpcUaConnectionController(OpcUaConnectionService connectionService, OpcUaDeviceService deviceService,
                                    OpcUaFrameService frameService, OpcUaTemplateService templateService) {
        super(connectionService, deviceService, frameService, templateService);
    }
}
