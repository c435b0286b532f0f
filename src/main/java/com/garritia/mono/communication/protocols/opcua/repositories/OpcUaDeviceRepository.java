package com.garritia.mono.communication.protocols.opcua.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of OpcUaDevice.
 */
@EnableSpaceFilter
public interface OpcUaDeviceRepository extends DeviceRepository<OpcUaDevice> {
}
