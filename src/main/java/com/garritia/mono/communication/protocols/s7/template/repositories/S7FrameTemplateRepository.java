package com.garritia.mono.communication.protocols.s7.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.s7.template.model.S7FrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of S7FrameTemplate.
 */
@EnableSpaceFilter
public interface S7FrameTemplateRepository extends FrameTemplateRepository<S7FrameTemplate> {
}
