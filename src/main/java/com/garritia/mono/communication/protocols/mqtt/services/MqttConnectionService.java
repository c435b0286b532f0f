/*
 * Binds the generic connection service to the MQTT model types and wires in the connection
 * repository, model updater, project service, MQTT device, frame and variable services, an event
 * publisher and a connection validator. The class body holds only the constructor, so the upsert
 * and lookup methods the import classes call are inherited from the base.
 */
package com.garritia.mono.communication.protocols.mqtt.services;

import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.communication.base.services.ConnectionValidator;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.repositories.MqttConnectionRepository;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class MqttConnectionService
        extends AbstractConnectionService<MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    public MqttConnectionService(MqttConnectionRepository connectionRepository,
                                 ModelUpdater modelUpdater,
                                 ProjectService projectService,
                                 MqttDeviceService deviceService,
                                 MqttFrameService frameService,
                                 MqttVariableService variableService,
                                 ApplicationEventPublisher applicationEventPublisher,
                                 ConnectionValidator connectionValidator) {
        // MqttDeviceService receives this service back lazily, which lets both beans be created
        // even though each depends on the other.
        super(connectionRepository, modelUpdater, projectService,
                deviceService, frameService, variableService,
                applicationEventPublisher, connectionValidator);
    }
}
