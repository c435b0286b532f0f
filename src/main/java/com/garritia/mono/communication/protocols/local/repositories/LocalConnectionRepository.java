package com.garritia.mono.communication.protocols.local.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository interface of {@link LocalConnection} entities
 */
@EnableSpaceFilter
public interface LocalConnectionRepository extends ConnectionRepository<LocalConnection> {

}
