package com.garritia.mono.communication.protocols.opcda.repositories;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class OpcDaVariableRepositoryImpl extends BulkRepositoryImpl<OpcDaVariable> {
}
