/*
 * Binds the generic variable service to the MQTT model types, handing it the project, frame and
 * expression services, the variable repository, the model updater and an event publisher.
 */
package com.garritia.mono.communication.protocols.mqtt.services;

import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.repositories.MqttVariableRepository;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class MqttVariableService extends AbstractVariableService<MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    public MqttVariableService(ProjectService projectService,
                               @Lazy MqttFrameService frameService,
                               ExpressionService expressionService,
                               MqttVariableRepository variableRepository,
                               ModelUpdater modelUpdater,
                               ApplicationEventPublisher applicationEventPublisher) {
        super(projectService, frameService, expressionService,
                variableRepository, modelUpdater, applicationEventPublisher);
    }
}
