package com.garritia.mono.communication.protocols.fatek.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of FatekVariableTemplate.
 */
@EnableSpaceFilter
public interface FatekVariableTemplateRepository extends VariableTemplateRepository<FatekVariableTemplate> {
}
