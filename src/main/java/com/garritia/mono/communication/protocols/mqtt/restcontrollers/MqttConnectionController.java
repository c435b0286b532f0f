/*
 * Exposes the shared connection REST endpoints for MQTT under /api/protocols/mqtt/connections,
 * with all request handling inherited from ConnectionController. The type arguments fix which
 * entity, service and template classes the base works on, so they must stay in the order the base
 * declares. Spring builds the controller by injecting the four MQTT services through the
 * constructor, and passes them straight to the base.
 */
package com.garritia.mono.communication.protocols.mqtt.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttDeviceService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttFrameService;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/mqtt/connections")
public class MqttConnectionController extends ConnectionController<MqttConnection, MqttDevice, MqttFrame, MqttVariable,
        MqttConnectionService, MqttDeviceService, MqttFrameService, MqttDeviceTemplate, MqttFrameTemplate, MqttVariableTemplate, MqttDeviceTemplateService> {

    /**
     * Each parameter must be the service type bound in the class's type arguments. The base
     * receives them in the order connection, device, frame, template.
     */
    public MqttConnectionController(MqttConnectionService connectionService, MqttDeviceService deviceService,
                                    MqttFrameService frameService, MqttDeviceTemplateService templateService) {
        super(connectionService, deviceService, frameService, templateService);
    }
}
