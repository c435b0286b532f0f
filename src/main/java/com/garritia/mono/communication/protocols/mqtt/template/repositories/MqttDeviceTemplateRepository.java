package com.garritia.mono.communication.protocols.mqtt.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttDeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of MqttDeviceTemplate.
 */
@EnableSpaceFilter
public interface MqttDeviceTemplateRepository extends DeviceTemplateRepository<MqttDeviceTemplate> {
}
