/*
 * A repository for ModbusVariableTemplate entities that takes all its queries from
 * VariableTemplateRepository, with the EnableSpaceFilter annotation marking it for that aspect's
 * handling.
 */
package com.garritia.mono.communication.protocols.modbus.template.repositories;

import com.garritia.mono.communication.base.template.repositories.VariableTemplateRepository;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusVariableTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface ModbusVariableTemplateRepository extends VariableTemplateRepository<ModbusVariableTemplate> {

}
