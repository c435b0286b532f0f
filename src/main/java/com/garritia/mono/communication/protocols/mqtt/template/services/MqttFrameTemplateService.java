/*
 * Binds AbstractFrameTemplateService to the MQTT template and model types, supplies its repository
 * and collaborators, and creates new MqttFrame instances through createFrame.
 */
package com.garritia.mono.communication.protocols.mqtt.template.services;

import com.garritia.mono.communication.base.template.services.AbstractFrameTemplateService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.repositories.MqttFrameTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class MqttFrameTemplateService extends AbstractFrameTemplateService<
        MqttDeviceTemplate,
        MqttFrameTemplate,
        MqttVariableTemplate,
        MqttConnection,
        MqttDevice,
        MqttFrame,
        MqttVariable
        > {
    public MqttFrameTemplateService(
            MqttFrameTemplateRepository frameTemplateRepository,
            ModelUpdater modelUpdater,
            @Lazy MqttDeviceTemplateService deviceTemplateService,
            MqttVariableTemplateService variableTemplateService) {
        super(frameTemplateRepository, modelUpdater, deviceTemplateService, variableTemplateService);
    }

    /**
     * Returns a fresh, empty MqttFrame on every call.
     */
    @Override
    protected MqttFrame createFrame() {
        return new MqttFrame();
    }
}
