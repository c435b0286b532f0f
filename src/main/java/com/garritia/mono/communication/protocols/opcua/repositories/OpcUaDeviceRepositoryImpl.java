package com.garritia.mono.communication.protocols.opcua.repositories;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class OpcUaDeviceRepositoryImpl extends BulkRepositoryImpl<OpcUaDevice> {
}
