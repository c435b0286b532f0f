/*
 * Publishes the generic variable endpoints for MQTT under /api/protocols/mqtt/variables. Every
 * handler is inherited from VariableController, typed to the MQTT connection, device, frame and
 * variable.
 */
package com.garritia.mono.communication.protocols.mqtt.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.services.MqttVariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/mqtt/variables")
public class MqttVariableController extends VariableController<MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    /**
     * Spring injects the MQTT variable service, and the base uses it for every request.
     */
    public MqttVariableController(MqttVariableService variableService) {
        super(variableService);
    }
}
