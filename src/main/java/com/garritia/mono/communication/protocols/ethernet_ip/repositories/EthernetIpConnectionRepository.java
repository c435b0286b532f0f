package com.garritia.mono.communication.protocols.ethernet_ip.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpConnection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of EthernetIpConnection.
 */
@EnableSpaceFilter
public interface EthernetIpConnectionRepository extends ConnectionRepository<EthernetIpConnection> {
}
