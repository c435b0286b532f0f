package com.garritia.mono.communication.protocols.s7.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Device repository for S7 protocol
 */
@EnableSpaceFilter
public interface S7DeviceRepository extends DeviceRepository<S7Device> {

}
