/*
 * A three-argument callback that may throw any exception, so whoever calls process must handle
 * Exception.
 */
package com.garritia.mono.shared.functions;

/**
 * Handles one row of an import with two more inputs (e.g. the zip file of the upload and the header row).
 */
@FunctionalInterface
public interface RowProcessor<A, B, C> {

    void process(A first, B second, C third) throws Exception;
}
