/*
 * Spring Data repository for Iec104FrameTemplate that takes all its queries from
 * FrameTemplateRepository and is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec104.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104FrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec104FrameTemplateRepository extends FrameTemplateRepository<Iec104FrameTemplate> {
}
