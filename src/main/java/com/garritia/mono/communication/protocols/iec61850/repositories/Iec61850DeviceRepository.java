/*
 * Repository for IEC 61850 devices; every query is inherited from DeviceRepository, and the
 * interface is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec61850.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec61850DeviceRepository extends DeviceRepository<Iec61850Device> {
}
