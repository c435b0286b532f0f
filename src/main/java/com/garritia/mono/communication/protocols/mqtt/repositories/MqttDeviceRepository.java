/*
 * Repository for MqttDevice entities; it inherits every query from DeviceRepository and is marked
 * with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.mqtt.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface MqttDeviceRepository extends DeviceRepository<MqttDevice> {
}
