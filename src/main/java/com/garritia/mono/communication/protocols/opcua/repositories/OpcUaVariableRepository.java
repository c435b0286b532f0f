package com.garritia.mono.communication.protocols.opcua.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of OpcUaVariable.
 */
@EnableSpaceFilter
public interface OpcUaVariableRepository extends VariableRepository<OpcUaVariable> {
}
