/*
 * Repository for MqttFrameTemplate entities that inherits all of its queries from
 * FrameTemplateRepository and carries the EnableSpaceFilter marker from the shared aspects
 * package.
 */
package com.garritia.mono.communication.protocols.mqtt.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.mqtt.template.model.MqttFrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface MqttFrameTemplateRepository extends FrameTemplateRepository<MqttFrameTemplate> {
}
