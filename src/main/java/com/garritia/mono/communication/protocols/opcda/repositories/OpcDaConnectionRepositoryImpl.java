package com.garritia.mono.communication.protocols.opcda.repositories;

import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class OpcDaConnectionRepositoryImpl extends BulkRepositoryImpl<OpcDaConnection> {
}
