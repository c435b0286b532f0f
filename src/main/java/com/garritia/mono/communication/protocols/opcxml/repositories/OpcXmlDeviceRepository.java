package com.garritia.mono.communication.protocols.opcxml.repositories;

import com.garritia.mono.communication.base.repositories.DeviceRepository;
import com.garritia.mono.communication.protocols.opcxml.model.OpcXmlDevice;

/**
 * {@link org.springframework.data.repository.Repository} for general purpose device retrieval related actions
 * for OPC XML DA protocol.
 */
public interface OpcXmlDeviceRepository extends DeviceRepository<OpcXmlDevice> {
}
