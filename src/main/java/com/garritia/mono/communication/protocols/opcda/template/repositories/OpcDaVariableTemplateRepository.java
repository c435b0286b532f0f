package com.garritia.mono.communication.protocols.opcda.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaVariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of OpcDaVariableTemplate.
 */
@EnableSpaceFilter
public interface OpcDaVariableTemplateRepository extends VariableTemplateRepository<OpcDaVariableTemplate> {
}
