package com.garritia.mono.communication.protocols.opcxml.repositories;

import com.garritia.mono.communication.base.repositories.ConnectionRepository;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlConnection;

/**
 * {@link org.springframework.data.repository.Repository} for general purpose connection retrieval related actions
 * for OPC XML DA protocol.
 */
public interface OpcXmlConnectionRepository extends ConnectionRepository<OpcXmlConnection> {
}
