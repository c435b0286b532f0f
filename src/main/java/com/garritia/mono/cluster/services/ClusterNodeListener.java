package com.garritia.mono.cluster.services;

/**
 * Node rolü değişikliklerini dinlemek için callback interface
 */
public interface ClusterNodeListener {

    /**
     * Node lider olduğunda çağrılır
     */
    void leader(long epoch);

    /**
     * Node takipçi olduğunda çağrılır
     */
    void notLeader();
}
