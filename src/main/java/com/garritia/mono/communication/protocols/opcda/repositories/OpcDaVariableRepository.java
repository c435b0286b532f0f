/*
 * Repository for OpcDaVariable entities. It adds no methods beyond VariableRepository and carries
 * the EnableSpaceFilter marker.
 */
package com.garritia.mono.communication.protocols.opcda.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface OpcDaVariableRepository extends VariableRepository<OpcDaVariable> {
}
