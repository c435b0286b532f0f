package com.garritia.mono.communication.protocols.modbus.template.repositories;

import com.garritia.mono.communication.base.template.repositories.FrameTemplateRepository;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of ModbusFrameTemplate.
 */
@EnableSpaceFilter
public interface ModbusFrameTemplateRepository extends FrameTemplateRepository<ModbusFrameTemplate> {
}
