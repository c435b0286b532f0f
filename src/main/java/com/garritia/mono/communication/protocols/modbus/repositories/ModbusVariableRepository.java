package com.garritia.mono.communication.protocols.modbus.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of ModbusVariable.
 */
@EnableSpaceFilter
public interface ModbusVariableRepository extends VariableRepository<ModbusVariable> {
}
