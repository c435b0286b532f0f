/*
 * Declares the device-template repository for OpcDaDeviceTemplate entities, inheriting all its
 * queries from DeviceTemplateRepository and carrying the EnableSpaceFilter marker for the
 * space-filtering aspect.
 */
package com.garritia.mono.communication.protocols.opcda.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaDeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface OpcDaDeviceTemplateRepository extends DeviceTemplateRepository<OpcDaDeviceTemplate> {
}
