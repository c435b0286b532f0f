package com.garritia.mono.communication.protocols.modbus.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusDeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of ModbusDeviceTemplate.
 */
@EnableSpaceFilter
public interface ModbusDeviceTemplateRepository extends DeviceTemplateRepository<ModbusDeviceTemplate> {
}
