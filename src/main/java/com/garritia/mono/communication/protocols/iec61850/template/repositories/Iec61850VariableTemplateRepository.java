/*
 * Repository for IEC 61850 variable templates; every query is inherited from the generic
 * VariableTemplateRepository, and the interface is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec61850.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850VariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec61850VariableTemplateRepository extends VariableTemplateRepository<Iec61850VariableTemplate> {
}
