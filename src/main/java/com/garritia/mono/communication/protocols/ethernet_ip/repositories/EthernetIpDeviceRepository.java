package com.garritia.mono.communication.protocols.ethernet_ip.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpDevice;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of EthernetIpDevice.
 */
@EnableSpaceFilter
public interface EthernetIpDeviceRepository extends DeviceRepository<EthernetIpDevice> {
}
