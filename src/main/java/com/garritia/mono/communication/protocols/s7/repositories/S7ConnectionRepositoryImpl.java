package com.garritia.mono.communication.protocols.s7.repositories;

import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.shared.repositories.BulkRepositoryImpl;

/**
 * Custom implementations of {@link BulkRepository}
 *
 */
public class S7ConnectionRepositoryImpl extends BulkRepositoryImpl<S7Connection> {
}
