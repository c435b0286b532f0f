package com.garritia.mono.communication.protocols.opcda.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of OpcDaDevice.
 */
@EnableSpaceFilter
public interface OpcDaDeviceRepository extends DeviceRepository<OpcDaDevice> {
}
