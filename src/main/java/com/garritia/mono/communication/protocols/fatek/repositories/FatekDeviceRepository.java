package com.garritia.mono.communication.protocols.fatek.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of FatekDevice.
 */
@EnableSpaceFilter
public interface FatekDeviceRepository extends DeviceRepository<FatekDevice> {
}
