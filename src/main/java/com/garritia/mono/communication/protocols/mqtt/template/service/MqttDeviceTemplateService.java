/*
 * Binds the generic AbstractTemplateService to the MQTT model types. It forwards the MQTT
 * connection and variable services, the expression service, the three template repositories and
 * the model updater to the superclass. The only MQTT-specific code is three factory methods that
 * give the base class new MqttDevice, MqttFrame and MqttVariable objects. The upsert, process and
 * refresh methods that the importer classes call are inherited, since none is declared here.
 */
package com.garritia.mono.communication.protocols.mqtt.template.service;

import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.repositories.MqttDeviceTemplateRepository;
import com.garritia.mono.communication.protocols.mqtt.template.repositories.MqttFrameTemplateRepository;
import com.garritia.mono.communication.protocols.mqtt.template.repositories.MqttVariableTemplateRepository;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttVariableService;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class MqttDeviceTemplateService extends AbstractTemplateService<MqttDeviceTemplate, MqttFrameTemplate,
        MqttVariableTemplate, MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    /**
     * connectionService1 is the MqttConnectionService and connectionService is the
     * MqttVariableService. All seven arguments go to super by position, so reordering them here or
     * in the superclass constructor would wire the wrong collaborators.
     */
    public MqttDeviceTemplateService(MqttConnectionService connectionService1, MqttVariableService connectionService,
                                     ExpressionService expressionService, MqttDeviceTemplateRepository deviceTemplateRepository,
                                     MqttFrameTemplateRepository frameTemplateRepository,
                                     MqttVariableTemplateRepository variableTemplateRepository, ModelUpdater updater) {
        super(connectionService1, connectionService, expressionService, deviceTemplateRepository, frameTemplateRepository, variableTemplateRepository, updater);
    }

    @Override
    protected MqttFrame createFrame() {
        return new MqttFrame();
    }

    @Override
    protected MqttDevice createDevice() {
        return new MqttDevice();
    }

    @Override
    protected MqttVariable createVariable() {
        return new MqttVariable();
    }
}
