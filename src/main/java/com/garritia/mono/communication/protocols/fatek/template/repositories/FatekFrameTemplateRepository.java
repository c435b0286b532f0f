package com.garritia.mono.communication.protocols.fatek.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of FatekFrameTemplate.
 */
@EnableSpaceFilter
public interface FatekFrameTemplateRepository extends FrameTemplateRepository<FatekFrameTemplate> {
}
