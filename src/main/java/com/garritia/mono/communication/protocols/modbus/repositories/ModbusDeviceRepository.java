/*
 * Repository for Modbus device entities. It inherits its queries from DeviceRepository and is
 * marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.modbus.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface ModbusDeviceRepository extends DeviceRepository<ModbusDevice> {
}
