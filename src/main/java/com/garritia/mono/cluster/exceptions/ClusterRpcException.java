/*
 * Unchecked error for a failed call to another node, keeping the underlying cause.
 */
package com.garritia.mono.cluster.exceptions;

/**
 * A call to another node of the cluster failed.
 */
public class ClusterRpcException extends ClusterException {

    public ClusterRpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
