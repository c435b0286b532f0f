/*
 * Repository for IEC 61850 variables; every query is inherited from VariableRepository, and the
 * interface is marked with EnableSpaceFilter.
 */
package com.garritia.mono.communication.protocols.iec61850.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;

@EnableSpaceFilter
public interface Iec61850VariableRepository extends VariableRepository<Iec61850Variable> {
}
