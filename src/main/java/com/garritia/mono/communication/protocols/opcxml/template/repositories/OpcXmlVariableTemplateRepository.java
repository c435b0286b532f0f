package com.garritia.mono.communication.protocols.opcxml.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.opcxml.template.model.OpcXmlVariableTemplate;

/**
 * {@link VariableTemplate} repository for OPC Xml template.
 * 
 *
 */
public interface OpcXmlVariableTemplateRepository
        extends VariableTemplateRepository<OpcXmlVariableTemplate> {
}
