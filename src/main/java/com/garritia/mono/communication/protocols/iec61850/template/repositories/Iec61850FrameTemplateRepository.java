/*
 * Repository for IEC 61850 frame templates; every query is inherited from the generic
 * FrameTemplateRepository, and the interface is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec61850.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850FrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec61850FrameTemplateRepository extends FrameTemplateRepository<Iec61850FrameTemplate> {
}
