/*
 * Implements ClusterOperations for one process that acts as the whole cluster. It always reports
 * itself as leader and builds its node description from Spring Environment properties. Registering
 * or removing a remote call only writes a log line. Each listener that is added is told of
 * leadership once, on a private single daemon thread. The node id is fixed in the constructor and
 * reused in the thread name, the node description and the log lines, and close shuts the thread
 * down.
 */
package com.garritia.mono.cluster.services;

import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.communication.base.services.c.c_wj;
import com.garritia.mono.config.AuditConfig;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class StandaloneClusterNode implements ClusterOperations {

    /**
     * Either the configured property value or a generated default built from six random lowercase
     * alphanumeric characters; set once in the constructor.
     */
    private final String nodeId;
    /**
     * Has one worker thread, so leader() callbacks run one at a time in the order the listeners
     * were added.
     */
    private final ExecutorService executor;
    private static final Logger LOG = LoggerFactory.getLogger(StandaloneClusterNode.class);
    private final Environment environment;

    /**
     * Concurrent set, so adding the same listener twice keeps one entry.
     */
    private final Set<ClusterNodeListener> listeners = ConcurrentHashMap.newKeySet();

    @Override
    public boolean isLeader() {
        // With no other nodes there is no election, so every caller sees this node as leader.
        return true;
    }

    @Override
    public ClusterNodeInfo getCurrentNode() {
        // Address configuration, with defaults
        String host = environment.getProperty(c_wj.decode(""), AuditConfig.decode(""));
        // The Environment is read again on each call, so each ClusterNodeInfo reflects the current
        // property values; an absent port property gives 0.
        Integer port = environment.getProperty(c_wj.decode(""), Integer.class, 0);

        // Redis configuration, with defaults
        String redisHost = environment.getProperty(AuditConfig.decode(""), c_wj.decode(""));
        // An absent Redis port property falls back to 6379, the standard Redis port.
        Integer redisPort = environment.getProperty(AuditConfig.decode(""), Integer.class, 6379);

        // isLeader is fixed to true here, matching isLeader().
        return ClusterNodeInfo.builder()
                .clusterName(c_wj.decode(""))
                .nodeId(nodeId)
                .host(host)
                .port(port)
                .isLeader(true)
                .redisHost(redisHost)
                .redisPort(redisPort)
                .build();
    }

    @Override
    @PostConstruct
    public void start() {
        // Runs after construction through @PostConstruct and only logs, because the constructor
        // has already set the id and the executor.
        LOG.info(c_wj.decode(""), nodeId);
    }

    @Override
    public void removeRemoteCall(short methodCode, Object target, Method method) {
        // No-op - no remote calls registered
        LOG.debug(AuditConfig.decode(""), methodCode);
    }

    /**
     * Registrations are not stored, so callLeaderMethod has nothing to dispatch to. target and
     * method must be non-null, because their names are read as log arguments before the logger
     * checks its level.
     */
    @Override
    public void addRemoteCall(short methodCode, Object target, Method method) {
        // In standalone mode, we don't need to store remote calls
        LOG.debug(c_wj.decode(""),
                methodCode, target.getClass().getSimpleName(), method.getName());
    }

    @Override
    public void addListener(ClusterNodeListener listener) {
        // A null listener is ignored and nothing is logged or scheduled for it.
        if (listener == null)
            return;
        listeners.add(listener);
        // leader() is scheduled even when the set already holds the listener, so adding the same
        // listener again fires the callback again.
        LOG.info(AuditConfig.decode(""), listener.getClass().getSimpleName());
        // Signal leadership asynchronously
        executor.execute(() -> {
            try {
                listener.leader();
            } catch (Exception e) {
                // A failure in leader() is logged with the listener's class and message and is not
                // rethrown, so it does not reach the caller that added the listener.
                LOG.error(AuditConfig.decode(""), listener.getClass().getSimpleName(), e.getMessage(), e);
            }
        });
    }

    @Override
    public void removeListener(ClusterNodeListener listener) {
        if (listener == null)
            return;
        // Only the set entry is removed; a leader() callback already queued for this listener
        // still runs.
        listeners.remove(listener);
        LOG.info(c_wj.decode(""), listener.getClass().getSimpleName());
    }

    @Override
    public <T> T callLeaderMethod(Short methodCode, Object... args) {
        // Not supported in standalone mode
        LOG.warn(AuditConfig.decode(""), methodCode);
        // Always throws after logging the code, because with a single node there is no separate
        // leader to call.
        throw new UnsupportedOperationException(c_wj.decode(""));
    }

    public StandaloneClusterNode(Environment environment) {
        // nodeId is assigned before the executor, so the thread factory can use it in the worker
        // thread's name.
        this.environment = environment;
        // nodeId is a unique identifier for this node in the cluster
        this.nodeId = environment.getProperty(AuditConfig.decode(""),
                String.format(c_wj.decode(""), RandomStringUtils.randomAlphanumeric(6).toLowerCase()));
        // Executor is used to schedule listener invocation
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "" + nodeId);
            // A daemon thread never keeps the JVM alive on its own.
            thread.setDaemon(true);
            return thread;
        });
        LOG.info(AuditConfig.decode(""), nodeId);
    }

    @Override
    @PreDestroy
    public void close() {
        LOG.info(c_wj.decode(""), nodeId);
        // The guard makes a second close a no-op for the executor; only the log line repeats.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                // Queued callbacks get up to five seconds to finish before shutdownNow interrupts
                // the worker and drops the rest.
                if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                // Restores the interrupt flag after forcing shutdown, so the caller still sees the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Returns an immutable one-element list built from a fresh getCurrentNode() call.
     */
    @Override
    public List<ClusterNodeInfo> getAllNodes() {
        // In standalone mode, only return the current node
        return Collections.singletonList(getCurrentNode());
    }
}
