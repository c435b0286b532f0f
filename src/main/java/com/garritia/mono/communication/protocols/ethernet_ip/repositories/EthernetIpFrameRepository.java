package com.garritia.mono.communication.protocols.ethernet_ip.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of EthernetIpFrame.
 */
@EnableSpaceFilter
public interface EthernetIpFrameRepository extends FrameRepository<EthernetIpFrame> {
}
