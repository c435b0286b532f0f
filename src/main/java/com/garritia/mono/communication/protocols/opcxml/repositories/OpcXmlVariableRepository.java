package com.garritia.mono.communication.protocols.opcxml.repositories;

import com.garritia.mono.communication.base.repositories.VariableRepository;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlVariable;

/**
 * {@link org.springframework.data.repository.Repository} for general purpose variable retrieval related actions
 * for OPC XML DA protocol.
 */
public interface OpcXmlVariableRepository extends VariableRepository<OpcXmlVariable> {
}
