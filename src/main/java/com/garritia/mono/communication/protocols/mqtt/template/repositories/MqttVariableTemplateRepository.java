package com.garritia.mono.communication.protocols.mqtt.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttVariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of MqttVariableTemplate.
 */
@EnableSpaceFilter
public interface MqttVariableTemplateRepository extends VariableTemplateRepository<MqttVariableTemplate> {
}
