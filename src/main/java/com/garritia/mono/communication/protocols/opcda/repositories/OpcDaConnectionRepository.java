/*
 * Repository for OpcDaConnection entities. It declares no methods of its own, inheriting all of
 * them from ConnectionRepository, and carries the EnableSpaceFilter marker.
 */
package com.garritia.mono.communication.protocols.opcda.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface OpcDaConnectionRepository extends ConnectionRepository<OpcDaConnection> {
}
