package com.garritia.mono.communication.protocols.local.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository for local frame templates
 */
@EnableSpaceFilter
public interface LocalFrameTemplateRepository extends FrameTemplateRepository<LocalFrameTemplate> {

}
