/*
 * Spring Data repository for Iec104Device that inherits every query from DeviceRepository and is
 * marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec104.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec104DeviceRepository extends DeviceRepository<Iec104Device> {
}
