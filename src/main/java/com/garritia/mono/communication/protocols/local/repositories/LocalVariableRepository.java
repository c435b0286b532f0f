package com.garritia.mono.communication.protocols.local.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository interface of {@link LocalVariable} entities
 */
@EnableSpaceFilter
public interface LocalVariableRepository extends VariableRepository<LocalVariable> {
}
