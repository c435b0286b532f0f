package com.garritia.mono.communication.protocols.opcda.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of OpcDaFrameTemplate.
 */
@EnableSpaceFilter
public interface OpcDaFrameTemplateRepository extends FrameTemplateRepository<OpcDaFrameTemplate> {
}
