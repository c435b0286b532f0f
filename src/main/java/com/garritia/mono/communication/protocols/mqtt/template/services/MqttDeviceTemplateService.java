/*
 * Binds AbstractDeviceTemplateService's seven type parameters to the MQTT template and model
 * classes. It wires in the MQTT template repository, the model updater, the connection, device,
 * frame and variable services, and the frame and variable template services. Its own behaviour is
 * creating new MqttDevice instances through createDevice.
 */
package com.garritia.mono.communication.protocols.mqtt.template.services;

import com.garritia.mono.communication.base.template.services.AbstractDeviceTemplateService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttDeviceService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttFrameService;
import com.garritia.mono.communication.protocols.mqtt.services.MqttVariableService;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.communication.protocols.mqtt.template.repositories.MqttDeviceTemplateRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.stereotype.Service;

@Service
public class MqttDeviceTemplateService extends AbstractDeviceTemplateService<
        MqttDeviceTemplate,
        MqttFrameTemplate,
        MqttVariableTemplate,
        MqttConnection,
        MqttDevice,
        MqttFrame,
        MqttVariable
        > {

    /**
     * Returns a fresh, empty MqttDevice on every call, so no instance is shared between callers.
     */
    @Override
    protected MqttDevice createDevice() {
        return new MqttDevice();
    }

    public MqttDeviceTemplateService(MqttDeviceTemplateRepository deviceTemplateRepository,
                                       ModelUpdater modelUpdater,
                                       MqttConnectionService connectionService,
                                       MqttDeviceService deviceService,
                                       MqttFrameService frameService,
                                       MqttVariableService variableService,
                                       MqttFrameTemplateService frameTemplateService,
                                       MqttVariableTemplateService variableTemplateService
                                       ) {
        // The arguments are passed in the order the base constructor expects, unchanged.
        super(deviceTemplateRepository, modelUpdater, connectionService, deviceService, frameService, variableService, frameTemplateService, variableTemplateService);
    }
}
