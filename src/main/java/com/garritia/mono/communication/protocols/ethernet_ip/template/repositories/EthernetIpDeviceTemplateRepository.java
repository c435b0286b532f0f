package com.garritia.mono.communication.protocols.ethernet_ip.template.repositories;

import com.garritia.mono.communication.base.template.repositories.DeviceTemplateRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of EthernetIpDeviceTemplate.
 */
@EnableSpaceFilter
public interface EthernetIpDeviceTemplateRepository extends DeviceTemplateRepository<EthernetIpDeviceTemplate> {
}
