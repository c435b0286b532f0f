/*
 * Spring Data repository for Iec104Variable that inherits every query from VariableRepository and
 * is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec104.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec104VariableRepository extends VariableRepository<Iec104Variable> {
}
