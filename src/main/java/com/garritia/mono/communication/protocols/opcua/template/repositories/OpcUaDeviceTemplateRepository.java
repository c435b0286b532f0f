package com.garritia.mono.communication.protocols.opcua.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of OpcUaDeviceTemplate.
 */
@EnableSpaceFilter
public interface OpcUaDeviceTemplateRepository extends DeviceTemplateRepository<OpcUaDeviceTemplate> {
}
