/*
 * Spring Data repository for DNP3 devices, taking its queries from DeviceRepository and marked
 * with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.dnp3.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Dnp3DeviceRepository extends DeviceRepository<Dnp3Device> {
}
