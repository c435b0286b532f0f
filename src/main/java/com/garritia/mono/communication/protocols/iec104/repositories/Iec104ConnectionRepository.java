/*
 * Spring Data repository for Iec104Connection that inherits every query from ConnectionRepository
 * and is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec104.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec104ConnectionRepository extends ConnectionRepository<Iec104Connection> {
}
