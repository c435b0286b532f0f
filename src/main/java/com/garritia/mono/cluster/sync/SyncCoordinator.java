/*
 * Runs sync work only while this node holds leadership, using the term number that ClusterService
 * hands over. Leadership callbacks update two atomics, the current epoch and an active flag, which
 * two scheduled tasks read from other threads. One task calls pushFilesToNodes on every
 * SyncHandler every few seconds, and the other calls discardStaleTerms on every handler less
 * often. Both tasks read the epoch once per pass and isolate each handler's failure so the rest
 * still run.
 */
package com.garritia.mono.cluster.sync;

import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.cluster.services.ClusterNodeListener;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;

import jakarta.annotation.PostConstruct;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(name = "ins.cluster.enabled", havingValue = "true")

public class SyncCoordinator implements ClusterNodeListener {

    private static final Logger log = LoggerFactory.getLogger(SyncCoordinator.class);

    private final ClusterService clusterOperations;
    private final List<SyncHandler> workers;

    /**
     * -1 means no term. It is the value both at startup and after leadership is lost.
     */
    private final AtomicLong currentEpoch = new AtomicLong(-1);
    private final AtomicBoolean leaderActive = new AtomicBoolean(false);

    @Autowired
    public SyncCoordinator(List<SyncHandler> workers, ClusterService clusterService) {
        this.workers = workers;
        this.clusterOperations = clusterService;
        // Spring injects every SyncHandler bean into the list. An empty list makes both scheduled
        // tasks loop over nothing.
        log.info(EvalAnimationMessage.decodeString(""), workers.size());
    }

    @PostConstruct
    public void registerListener() {
        clusterOperations.addListener(this);
        log.info(BaseConnectionExporter.decodeString(""));
    }

    @Override
    public void notLeader() {
        // getAndSet makes the reset happen once per loss of leadership. Repeated notLeader calls
        // while already a follower do nothing.
        if (leaderActive.getAndSet(false)) {
            log.info(BaseConnectionExporter.decodeString(""), currentEpoch.get());
            currentEpoch.set(-1);
        }
    }

    @Override
    public void leader(long epoch) {
        log.info(EvalAnimationMessage.decodeString(""), epoch);
        // The epoch is stored before the flag is raised, so a scheduled pass that sees the flag as
        // true reads this epoch or a newer one, not the stale -1.
        currentEpoch.set(epoch);
        leaderActive.set(true);
    }

    /**
     * A fixed delay counts from the end of the previous pass. By default the first run starts 10 s
     * after startup, and each later run starts 5 s after the previous pass finishes.
     */
    @Scheduled(fixedDelayString = "${ins.cluster.sync.worker-delay-ms:5000}",
            initialDelayString = "${ins.cluster.sync.worker-initial-delay-ms:10000}")
    public void runWorkers() {
        if (!leaderActive.get()) return;

        // Read once so every handler in this pass gets the same epoch even if leadership changes
        // during the loop.
        final long epoch = currentEpoch.get();
        log.debug(EvalAnimationMessage.decodeString(""), epoch);

        for (SyncHandler worker : workers) {
            // A failing handler is logged with its sync type, and the loop moves on to the next
            // one.
            try {
                worker.pushFilesToNodes(epoch);
            } catch (Exception e) {
                log.error(BaseConnectionExporter.decodeString(""), worker.getSyncType(), e);
            }
        }
    }

    @Scheduled(
            fixedDelayString = "${ins.cluster.sync.cleanup-delay-ms:60000}",
            initialDelayString = "${ins.cluster.sync.cleanup-initial-delay-ms:120000}"
    )
    public void cleanupStaleRecords() {
        if (!leaderActive.get()) return;
        final long epoch = currentEpoch.get();
        // Skips epochs of 1 or less, including -1, so cleanup first runs in term 2. With the
        // defaults it starts 120 s after startup and repeats 60 s after each pass.
        if (epoch <= 1) return;

        log.info(EvalAnimationMessage.decodeString(""), epoch);

        for (SyncHandler worker : workers) {
            try {
                worker.discardStaleTerms(epoch);
            } catch (Exception e) {
                log.error(BaseConnectionExporter.decodeString(""), worker.getSyncType(), e);
            }
        }
    }
}
