package com.garritia.mono.communication.protocols.opcxml.repositories;

import com.garritia.mono.communication.base.repositories.FrameRepository;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlFrame;

/**
 * {@link org.springframework.data.repository.Repository} for general purpose frame retrieval related actions
 * for OPC XML DA protocol.
 */
public interface OpcXmlFrameRepository extends FrameRepository<OpcXmlFrame> {
}
