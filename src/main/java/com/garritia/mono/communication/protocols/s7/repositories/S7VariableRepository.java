package com.garritia.mono.communication.protocols.s7.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Variable repository for S7 protocol
 */
@EnableSpaceFilter
public interface S7VariableRepository extends VariableRepository<S7Variable> {

}
