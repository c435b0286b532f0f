package com.garritia.mono.communication.protocols.fatek.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

/**
 * Repository of FatekVariable.
 */
@EnableSpaceFilter
public interface FatekVariableRepository extends VariableRepository<FatekVariable> {
}
