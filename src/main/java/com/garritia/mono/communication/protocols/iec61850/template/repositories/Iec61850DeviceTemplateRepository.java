/*
 * Repository for IEC 61850 device templates; every query is inherited from the generic
 * DeviceTemplateRepository, and the interface is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec61850.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.iec61850.template.model.Iec61850DeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec61850DeviceTemplateRepository extends DeviceTemplateRepository<Iec61850DeviceTemplate> {
}
