package com.garritia.mono.communication.protocols.fatek.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of FatekDeviceTemplate.
 */
@EnableSpaceFilter
public interface FatekDeviceTemplateRepository extends DeviceTemplateRepository<FatekDeviceTemplate> {
}
