/*
 * Spring Data repository for DNP3 connections, taking its queries from ConnectionRepository and
 * marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.dnp3.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Dnp3ConnectionRepository extends ConnectionRepository<Dnp3Connection> {
}
