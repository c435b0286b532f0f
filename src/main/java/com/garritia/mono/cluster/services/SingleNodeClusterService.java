/*
 * Implements the cluster contract for a node running alone, active when ins.cluster.enabled is
 * false or unset. The node always reports itself as leader at epoch 1, lists only itself, ignores
 * handler registration and rejects remote calls. Each added listener is told it is leader on a
 * single daemon thread, so callbacks run off the caller's thread in the order listeners were
 * added. start and stop are bound to bean creation and destruction, and stop shuts that thread
 * down.
 */
package com.garritia.mono.cluster.services;

import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.cluster.model.ClusterNodeInfo;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "false", matchIfMissing = true)
public class SingleNodeClusterService implements ClusterService {

    private static final long DEFAULT_EPOCH = 1L;
    private final String nodeId;
    private final ClusterNodeInfoProvider nodeInfoProvider;
    private final Set<ClusterNodeListener> listeners = ConcurrentHashMap.newKeySet();
    private final ExecutorService executor;

    public SingleNodeClusterService(ClusterNodeInfoProvider nodeInfoProvider,
                                    NodeIdProvider nodeIdProvider) {
        this.nodeInfoProvider = nodeInfoProvider;
        // The id is fixed at construction; NodeIdProvider caches it, so every bean that asks gets
        // the same value.
        this.nodeId = nodeIdProvider.getNodeId();
        // The single worker thread is a daemon named from the node id, so pending listener
        // callbacks never keep the JVM alive.
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "" + nodeId);
            thread.setDaemon(true);
            return thread;
        });

        log.info(CurrentUser.decodeString(""), nodeId);
    }

    @Override
    @PostConstruct
    public void start() {
        log.info(CheckedAlarm.decodeString(""), nodeId);
    }

    @Override
    @PreDestroy
    public void stop() {
        log.info(CurrentUser.decodeString(""), nodeId);

        // A repeated stop after shutdown only logs and returns.
        if (executor == null || executor.isShutdown()) {
            return;
        }

        executor.shutdown();
        try {
            // Waits up to 5 seconds for queued callbacks, then interrupts whatever is still
            // running.
            if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                executor.shutdownNow();
            }
        } catch (InterruptedException ex) {
            executor.shutdownNow();
            // Restores the interrupt flag so the code that called stop still sees the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean isLeader() {
        // 3 >> 1 is 1, so this always returns true.
        return 3 >> 1 != 0;
    }

    @Override
    public long getEpoch() {
        return DEFAULT_EPOCH;
    }

    @Override
    public String getNodeId() {
        return nodeId;
    }

    @Override
    public List<ClusterNodeInfo> getNodes() {
        return Collections.singletonList(getNodeInfo());
    }

    @Override
    public ClusterNodeInfo getNodeInfo() {
        // The leader flag passed here is 1 >> 0, which is 1 and therefore true, matching isLeader.
        return nodeInfoProvider.buildNodeInfo(
                CurrentUser.decodeString(""),
                nodeId,
                1 >> 0 != 0
        ).build();
    }

    @Override
    public void registerHandler(short lineCode, Object bean, Method method) {
        // No-op in single-node mode
    }

    @Override
    public void unregisterHandler(short lineCode, Object bean, Method method) {
        // No-op in single-node mode
    }

    @Override
    public <T> T callRemote(Short line, Object... paramsToClasses) {
        // Always throws, since in this mode there is no other node to call.
        throw new UnsupportedOperationException(CheckedAlarm.decodeString(""));
    }

    @Override
    public void addListener(ClusterNodeListener listener) {
        // A null listener is ignored rather than stored.
        if (listener == null) {
            return;
        }
        listeners.add(listener);
        log.info(CurrentUser.decodeString(""), listener.getClass().getSimpleName(), DEFAULT_EPOCH);
        // The callback is queued, not run inline, so addListener returns before leader(1) runs. An
        // exception from the listener is logged and does not stop the worker from serving later
        // listeners.
        executor.execute(() -> {
            try {
                listener.leader(DEFAULT_EPOCH);
            } catch (Exception ex) {
                log.error(CheckedAlarm.decodeString(""), listener.getClass().getSimpleName(), ex.getMessage(), ex);
            }
        });
    }

    @Override
    public void removeListener(ClusterNodeListener listener) {
        if (listener == null) {
            return;
        }
        // Removal only drops the listener from the set; a leader callback already queued for it
        // still runs.
        listeners.remove(listener);
        log.info(CheckedAlarm.decodeString(""), listener.getClass().getSimpleName());
    }
}
