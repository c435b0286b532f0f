package com.garritia.mono.communication.protocols.s7.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Connection repository for S7 protocol
 */
@EnableSpaceFilter
public interface S7ConnectionRepository extends ConnectionRepository<S7Connection> {

}
