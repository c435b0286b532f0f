package com.garritia.mono.communication.protocols.opcua.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of OpcUaFrameTemplate.
 */
@EnableSpaceFilter
public interface OpcUaFrameTemplateRepository extends FrameTemplateRepository<OpcUaFrameTemplate> {
}
