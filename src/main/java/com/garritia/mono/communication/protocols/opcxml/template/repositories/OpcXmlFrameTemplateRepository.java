package com.garritia.mono.communication.protocols.opcxml.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlFrameTemplate;

/**
 * {@link FrameTemplate} repository for OpcXml template.
 * 
 *
 */
public interface OpcXmlFrameTemplateRepository
        extends FrameTemplateRepository<OpcXmlFrameTemplate> {
}
