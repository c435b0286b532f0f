/*
 * Serves the shared device-template endpoints under /api/protocols/mqtt/templates and leaves every
 * request to TemplateController. The type arguments bind the MQTT template, entity and service
 * classes the base works with.
 */
package com.garritia.mono.communication.protocols.mqtt.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.service.MqttDeviceTemplateService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/mqtt/templates")
public class MqttTemplateController extends TemplateController<MqttDeviceTemplate, MqttFrameTemplate, MqttVariableTemplate,
        MqttConnection, MqttDevice, MqttFrame, MqttVariable, MqttDeviceTemplateService> {

    /**
     * The single template service is the only dependency and goes to the base unchanged.
     */
    public MqttTemplateController(MqttDeviceTemplateService templateService) {
        super(templateService);
    }
}
