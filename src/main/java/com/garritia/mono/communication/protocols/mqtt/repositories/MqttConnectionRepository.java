package com.garritia.mono.communication.protocols.mqtt.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of MqttConnection.
 */
@EnableSpaceFilter
public interface MqttConnectionRepository extends ConnectionRepository<MqttConnection> {
}
