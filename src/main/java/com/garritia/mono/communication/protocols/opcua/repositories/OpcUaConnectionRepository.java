package com.garritia.mono.communication.protocols.opcua.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of OpcUaConnection.
 */
@EnableSpaceFilter
public interface OpcUaConnectionRepository extends ConnectionRepository<OpcUaConnection> {
}
