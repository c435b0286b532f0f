package com.garritia.mono.communication.protocols.local.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository interface of {@link LocalDevice} entities
 */
@EnableSpaceFilter
public interface LocalDeviceRepository extends DeviceRepository<LocalDevice> {

}
