/*
 * Declares the repository for OPC UA variable templates, taking its queries from
 * VariableTemplateRepository and carrying the EnableSpaceFilter annotation.
 */
package com.garritia.mono.communication.protocols.opcua.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface OpcUaVariableTemplateRepository extends VariableTemplateRepository<OpcUaVariableTemplate> {
}
