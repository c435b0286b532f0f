/*
 * Repository for Dnp3VariableTemplate whose queries all come from VariableTemplateRepository; it
 * carries the EnableSpaceFilter annotation.
 */
package com.garritia.mono.communication.protocols.dnp3.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Dnp3VariableTemplateRepository extends VariableTemplateRepository<Dnp3VariableTemplate> {
}
