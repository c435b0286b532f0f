/*
 * Repository for IEC 61850 connections; every query is inherited from the generic
 * ConnectionRepository, and the interface is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec61850.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec61850ConnectionRepository extends ConnectionRepository<Iec61850Connection> {
}
