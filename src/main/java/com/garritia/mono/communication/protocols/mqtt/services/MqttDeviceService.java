/*
 * Binds the generic device service to the MQTT model types, handing it the device repository,
 * model updater, connection and frame services and an event publisher.
 */
package com.garritia.mono.communication.protocols.mqtt.services;

import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.repositories.MqttDeviceRepository;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class MqttDeviceService extends
        AbstractDeviceService<MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    public MqttDeviceService(MqttDeviceRepository deviceRepository,
                             ModelUpdater modelUpdater,
                             @Lazy MqttConnectionService connectionService,
                             MqttFrameService frameService,
                             ApplicationEventPublisher applicationEventPublisher) {
        super(deviceRepository, modelUpdater, connectionService, frameService, applicationEventPublisher);
    }
}
