/*
 * Base for components whose work must run only on the cluster leader. After construction it
 * subscribes to the ClusterService's leadership events, and before destruction it unsubscribes.
 * Subclasses implement leader(long) and notLeader() from ClusterNodeListener, and wrap scheduled
 * work with fenced so that work still queued after leadership is lost does nothing.
 */
package com.garritia.mono.cluster.manager;

import com.garritia.mono.cluster.services.ClusterNodeListener;
import com.garritia.mono.cluster.services.ClusterService;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the managers whose work runs on the leader only: once built it registers for leadership changes,
 * so {@link #leader(long)} starts the work and {@link #notLeader()} stops it.
 */
public abstract class LeaderFencedManager implements ClusterNodeListener {

    private static final Logger log = LoggerFactory.getLogger(LeaderFencedManager.class);


    protected final ClusterService clusterService;

    protected LeaderFencedManager(ClusterService clusterService) {
        this.clusterService = clusterService;
    }

    /**
     * Runs after injection; ClusterService may call leader right away if this node already leads.
     */
    @PostConstruct
    protected void listenToLeadership() {
        clusterService.addListener(this);
    }

    @PreDestroy
    protected void stopListeningToLeadership() {
        // Without this, a destroyed manager would keep receiving leadership callbacks.
        clusterService.removeListener(this);
    }

    /**
     * Wraps a job's action so that it runs only while this node leads; a job left over on a node that lost the
     * leadership does nothing. The name tells the job in the log.
     */
    protected Runnable fenced(String name, Runnable action) {
        // Leadership is checked each time the returned Runnable runs, not when it is created, so a
        // job scheduled while leading skips its runs after leadership moves.
        return () -> {
            if (clusterService.isLeader()) {
                action.run();
            } else {
                log.debug("Not the leader, skipping {}", name);
            }
        };
    }
}
