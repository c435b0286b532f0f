package com.garritia.mono.communication.protocols.local.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository for local device templates
 */
@EnableSpaceFilter
public interface LocalDeviceTemplateRepository extends DeviceTemplateRepository<LocalDeviceTemplate> {

}
