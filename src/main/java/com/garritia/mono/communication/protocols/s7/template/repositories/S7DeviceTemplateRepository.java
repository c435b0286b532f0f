package com.garritia.mono.communication.protocols.s7.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.s7.template.model.S7DeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * {@link S7DeviceTemplate} nesneleri için {@link DeviceTemplateRepository} tipinde depo.
 */
@EnableSpaceFilter
public interface S7DeviceTemplateRepository extends DeviceTemplateRepository<S7DeviceTemplate> {
}
