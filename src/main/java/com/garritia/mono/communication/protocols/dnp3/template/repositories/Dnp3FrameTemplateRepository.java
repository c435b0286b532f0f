/*
 * Repository for Dnp3FrameTemplate whose queries all come from FrameTemplateRepository; it carries
 * the EnableSpaceFilter annotation.
 */
package com.garritia.mono.communication.protocols.dnp3.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Dnp3FrameTemplateRepository extends FrameTemplateRepository<Dnp3FrameTemplate> {
}
