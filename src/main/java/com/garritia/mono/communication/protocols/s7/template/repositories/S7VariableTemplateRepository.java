package com.garritia.mono.communication.protocols.s7.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.s7.template.model.S7VariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * {@link S7VariableTemplate} nesneleri için {@link VariableTemplateRepository} tipinde depo.
 */
@EnableSpaceFilter
public interface S7VariableTemplateRepository extends VariableTemplateRepository<S7VariableTemplate> {
}
