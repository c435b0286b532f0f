package com.garritia.mono.communication.protocols.mqtt.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of MqttFrame.
 */
@EnableSpaceFilter
public interface MqttFrameRepository extends FrameRepository<MqttFrame> {
}
