package com.garritia.mono.communication.protocols.opcua.repositories;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class OpcUaVariableRepositoryImpl extends BulkRepositoryImpl<OpcUaVariable> {
}
