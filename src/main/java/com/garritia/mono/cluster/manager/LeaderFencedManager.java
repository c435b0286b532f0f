package com.garritia.mono.cluster.manager;

import com.garritia.mono.cluster.services.ClusterNodeListener;
import com.garritia.mono.cluster.services.ClusterService;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

/**
 * Base of the managers whose work runs on the leader only: once built it registers for leadership changes,
 * so {@link #leader(long)} starts the work and {@link #notLeader()} stops it.
 */
public abstract class LeaderFencedManager implements ClusterNodeListener {

    protected final ClusterService clusterService;

    protected LeaderFencedManager(ClusterService clusterService) {
        this.clusterService = clusterService;
    }

    @PostConstruct
    protected void listenToLeadership() {
        clusterService.addListener(this);
    }

    @PreDestroy
    protected void stopListeningToLeadership() {
        clusterService.removeListener(this);
    }
}
