/*
 * Spring Data repository for Iec104DeviceTemplate that takes all its queries from
 * DeviceTemplateRepository and is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec104.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec104DeviceTemplateRepository extends DeviceTemplateRepository<Iec104DeviceTemplate> {
}
