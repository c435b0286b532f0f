/*
 * Spring Data repository for Iec104VariableTemplate that takes all its queries from
 * VariableTemplateRepository and is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec104.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104VariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec104VariableTemplateRepository extends VariableTemplateRepository<Iec104VariableTemplate> {
}
