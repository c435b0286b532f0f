/*
 * Provides frame handling for MQTT by binding AbstractFrameService to the MQTT types and wiring in
 * its repository, model updater and neighbouring services. It adds no behaviour of its own.
 */
package com.garritia.mono.communication.protocols.mqtt.services;

import com.garritia.mono.communication.base.services.AbstractFrameService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.repositories.MqttFrameRepository;
import com.garritia.mono.shared.model.ModelUpdater;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * MQTT frames.
 */
@Service
public class MqttFrameService extends AbstractFrameService<MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    /**
     * The device service is injected lazily, so Spring passes a proxy. This lets the frame and
     * device services depend on each other without a construction cycle.
     */
    public MqttFrameService(MqttFrameRepository frameRepository,
                            ModelUpdater modelUpdater,
                            @Lazy MqttDeviceService deviceService,
                            MqttVariableService variableService) {
        super(frameRepository, modelUpdater, deviceService, variableService);
    }
}
