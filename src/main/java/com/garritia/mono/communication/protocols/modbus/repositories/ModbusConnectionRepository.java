/*
 * Repository for Modbus connection entities. It inherits every query from ConnectionRepository and
 * carries the EnableSpaceFilter annotation.
 */
package com.garritia.mono.communication.protocols.modbus.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.modbus.model.ModbusConnection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface ModbusConnectionRepository extends ConnectionRepository<ModbusConnection> {
}
