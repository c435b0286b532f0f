/*
 * Repository for Dnp3DeviceTemplate whose queries all come from DeviceTemplateRepository; it
 * carries the EnableSpaceFilter annotation.
 */
package com.garritia.mono.communication.protocols.dnp3.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Dnp3DeviceTemplateRepository extends DeviceTemplateRepository<Dnp3DeviceTemplate> {
}
