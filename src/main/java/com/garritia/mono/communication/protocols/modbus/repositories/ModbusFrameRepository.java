/*
 * Repository for Modbus frame entities. It inherits its queries from FrameRepository and is marked
 * with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.modbus.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface ModbusFrameRepository extends FrameRepository<ModbusFrame> {
}
