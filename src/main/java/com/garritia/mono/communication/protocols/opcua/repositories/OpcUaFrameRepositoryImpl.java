package com.garritia.mono.communication.protocols.opcua.repositories;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class OpcUaFrameRepositoryImpl extends BulkRepositoryImpl<OpcUaFrame> {
}
