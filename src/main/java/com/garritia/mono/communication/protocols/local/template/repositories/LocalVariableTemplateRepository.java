package com.garritia.mono.communication.protocols.local.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.local.template.model.LocalVariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository for local variable templates
 */
@EnableSpaceFilter
public interface LocalVariableTemplateRepository extends VariableTemplateRepository<LocalVariableTemplate> {

}
