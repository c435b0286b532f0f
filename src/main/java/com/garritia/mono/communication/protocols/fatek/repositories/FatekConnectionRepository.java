package com.garritia.mono.communication.protocols.fatek.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of FatekConnection.
 */
@EnableSpaceFilter
public interface FatekConnectionRepository extends ConnectionRepository<FatekConnection> {
}
