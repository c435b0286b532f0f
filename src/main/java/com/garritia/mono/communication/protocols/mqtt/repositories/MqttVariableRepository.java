/*
 * Repository for MqttVariable entities; it inherits every query from VariableRepository and is
 * marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.mqtt.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface MqttVariableRepository extends VariableRepository<MqttVariable> {
}
