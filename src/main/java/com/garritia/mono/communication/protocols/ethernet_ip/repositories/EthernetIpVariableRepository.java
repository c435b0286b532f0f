package com.garritia.mono.communication.protocols.ethernet_ip.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of EthernetIpVariable.
 */
@EnableSpaceFilter
public interface EthernetIpVariableRepository extends VariableRepository<EthernetIpVariable> {
}
