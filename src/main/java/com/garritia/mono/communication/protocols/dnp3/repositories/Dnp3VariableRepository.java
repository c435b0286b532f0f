/*
 * Spring Data repository for DNP3 variables, taking its queries from VariableRepository and marked
 * with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.dnp3.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Dnp3VariableRepository extends VariableRepository<Dnp3Variable> {
}
