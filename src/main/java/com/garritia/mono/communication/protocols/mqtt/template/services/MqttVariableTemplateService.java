/*
 * Binds AbstractVariableTemplateService to the MQTT template and model types, supplies its
 * repository, model updater, frame template service and expression service, and creates new
 * MqttVariable instances.
 */
package com.garritia.mono.communication.protocols.mqtt.template.services;

import com.garritia.mono.communication.base.template.services.AbstractVariableTemplateService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.repositories.MqttVariableTemplateRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class MqttVariableTemplateService extends AbstractVariableTemplateService<
        MqttDeviceTemplate,
        MqttFrameTemplate,
        MqttVariableTemplate,
        MqttConnection,
        MqttDevice,
        MqttFrame,
        MqttVariable
        > {

    /**
     * Returns a fresh, empty MqttVariable on every call.
     */
    @Override
    protected MqttVariable createVariable() {
        return new MqttVariable();
    }

    public MqttVariableTemplateService(
            MqttVariableTemplateRepository variableTemplateRepository,
            ModelUpdater modelUpdater,
            @Lazy MqttFrameTemplateService frameTemplateService,
            ExpressionService expressionService
            ) {
        super(variableTemplateRepository, modelUpdater, frameTemplateService, expressionService);
    }
}
