/*
 * Coordinates scheduling, cancelling and status lookup of repeatable scripts across a cluster,
 * acting directly only on the leader node. Most public operations check clusterService.isLeader():
 * the leader runs the matching protected ...Internal method, while any other node calls
 * clusterService.callRemote with one of the RPC codes and wraps any failure in
 * ClusterRpcException. On the leader, live jobs are held in jobsByScriptId and their script ids
 * are mirrored into a Redis set, so that leader() on a newly elected node can reload those scripts
 * and schedule them again. notLeader() unschedules and forgets local jobs but leaves the Redis set
 * alone. Changes to the map and the set happen under one ReentrantLock, inside taskRunner security
 * contexts.
 */
package com.garritia.mono.script.services;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.cluster.exceptions.ClusterRpcException;
import com.garritia.mono.cluster.manager.LeaderFencedManager;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.log.services.ProjectLogger;
import com.garritia.mono.project.model.ProjectStatus;
import com.garritia.mono.project.services.ProjectDeactivationListener;
import com.garritia.mono.script.events.ScriptCompletionEvent;
import com.garritia.mono.script.events.ScriptExecutionEvent;
import com.garritia.mono.script.converters.ScriptStatus;
import com.garritia.mono.script.converters.ScriptType;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.script.model.RepeatableScriptSummary;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.shared.exceptions.NotActiveException;

import jakarta.annotation.PostConstruct;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

import redis.clients.jedis.JedisPooled;

/**
 * Manages script operations like cancel and schedule; both locally and remotely.
 */
@Component
public class ScriptManager extends LeaderFencedManager implements ProjectDeactivationListener {

    private static final Logger logger = LoggerFactory.getLogger(ScriptManager.class);

    /**
     * Codes that identify each remote call; registerRemoteCallsWithClusterNode binds every one to
     * a handler, and the seven values are distinct, so a code maps to exactly one operation.
     */
    public static final short RPC_GET_STATUS = 303;
    public static final short RPC_GET_STATUSES = 307;
    public static final short RPC_GET_STATUSES_BY_IDS = 306;
    public static final short RPC_SCHEDULE_SCRIPTS = 304;
    public static final short RPC_CANCEL_SCRIPTS = 305;
    public static final short RPC_CANCEL_SCRIPT = 302;
    public static final short RPC_SCHEDULE_SCRIPT = 301;

    /**
     * Key of the Redis set that survives leader changes: scheduleScriptInternal adds ids to it,
     * cancelScriptInternal removes them, and leader() reads it back.
     */
    private static final String EMPTY_VALUE = "";

    /**
     * Local record of scheduled jobs on this node; a script counts as RUNNING exactly when its id
     * is a key here.
     */
    private final Map<String, Job> jobsByScriptId = new ConcurrentHashMap<>();
    /**
     * Guards jobsByScriptId together with the Redis set during schedule, cancel and leadership
     * changes; being reentrant, a thread that already holds it can take it again, as
     * scheduleScriptInternal does when it calls cancelScriptInternal.
     */
    private final Lock lock = new ReentrantLock();

    private final JobScheduler jobScheduler;
    private final LogConfig loggerFactory;
    private final RepeatableScriptService scriptService;
    private final ScriptRunner scriptRepository;
    private final JedisPooled redisClient;
    private final SecurityContextRunner taskRunner;

    public ScriptManager(RepeatableScriptService scriptService, JobScheduler jobScheduler,
                         ScriptRunner scriptRepository, LogConfig loggerFactory,
                         JedisPooled redisClient, ClusterService clusterService,
                         SecurityContextRunner taskRunner) {
        super(clusterService);
        this.scriptService = scriptService;
        this.jobScheduler = jobScheduler;
        this.scriptRepository = scriptRepository;
        this.loggerFactory = loggerFactory;
        this.redisClient = redisClient;
        this.taskRunner = taskRunner;
    }

    /**
     * Runs once after construction, so the RPC handlers are bound before any remote call can
     * arrive.
     */
    @PostConstruct
    private void initializeClusterIntegration() {
        this.registerRemoteCallsWithClusterNode();

        logger.info(LicenseActivationRequest.decode(""));
    }

    /**
     * Leader answers from its local job map; another node asks remotely and casts the reply to
     * ScriptStatus.
     */
    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public ScriptStatus getScriptStatus(String scriptId) {
        ScriptStatus result;

        if (clusterService.isLeader()) {
            logger.debug(ProjectStatus.decode(""), scriptId);
            result = getScriptStatusInternal(scriptId);
        } else {
            logger.debug(LicenseActivationRequest.decode(""), scriptId);
            try {
                result = (ScriptStatus) clusterService.callRemote(RPC_GET_STATUS, scriptId);
            } catch (Exception e) {
                // Any failure of the remote call, including a reply of the wrong type when it is
                // cast, surfaces as ClusterRpcException carrying the script id.
                throw new ClusterRpcException("" + scriptId, e);
            }
        }

        return result;
    }

    /**
     * Resolves the script by project and name first; unlike cancelScript and scheduleScript by
     * name, an unknown name is not an error here.
     */
    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public ScriptStatus getScriptStatus(String projectId, String name) {
        RepeatableScriptSummary summary = scriptService.getSummaryByProjectAndName(projectId, name);
        ScriptStatus status;

        // No summary means no such script, reported as STOPPED rather than thrown.
        if (summary == null) {
            status = ScriptStatus.STOPPED;
        } else {
            status = getScriptStatus(summary.getId());
        }

        return status;
    }

    /**
     * Statuses of all scripts of a project, keyed by script id, computed on the leader or fetched
     * from a remote node.
     */
    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public Map<String, ScriptStatus> getScriptStatuses(String projectId) {
        Map<String, ScriptStatus> result;

        if (clusterService.isLeader()) {
            logger.debug(LicenseActivationRequest.decode(""), projectId);
            result = getScriptStatusesByProjectIdInternal(projectId);
        } else {
            logger.debug(ProjectStatus.decode(""), projectId);
            try {
                result = (Map<String, ScriptStatus>) clusterService.callRemote(RPC_GET_STATUSES, projectId);
            } catch (Exception e) {
                throw new ClusterRpcException("" + projectId, e);
            }
        }

        return result;
    }

    /**
     * Null or empty input returns an empty map at once, with no leader check and no remote call.
     */
    @PreAuthorize("hasAuthority('VIEW_SCRIPT')")
    public Map<String, ScriptStatus> getScriptStatuses(List<String> scriptIds) {
        Map<String, ScriptStatus> result;

        if (scriptIds != null && !scriptIds.isEmpty()) {
            if (clusterService.isLeader()) {
                logger.debug(ProjectStatus.decode(""), scriptIds.size(), scriptIds);
                result = getScriptStatusesByIdsInternal(scriptIds);
            } else {
                logger.debug(LicenseActivationRequest.decode(""), scriptIds.size(), scriptIds);
                try {
                    // Sends a fresh ArrayList copy of the ids rather than the caller's own list.
                    result = (Map<String, ScriptStatus>) clusterService.callRemote(RPC_GET_STATUSES_BY_IDS,
                            new ArrayList<>(scriptIds));
                } catch (Exception e) {
                    // The exception message joins the ids with a decoded separator so that every
                    // requested id appears in it.
                    throw new ClusterRpcException(
                            "" + scriptIds.stream()
                                    .map(String::valueOf)
                                    .collect(Collectors.joining(ProjectStatus.decode(""))),
                            e);
                }
            }
        } else {
            result = Collections.emptyMap();
        }

        return result;
    }

    /**
     * Schedules every non-manual script of the project, on the leader or through
     * RPC_SCHEDULE_SCRIPTS.
     */
    @PreAuthorize("hasAuthority('SCHEDULE_SCRIPT')")
    public void scheduleScripts(String projectId) {
        if (clusterService.isLeader()) {
            logger.debug(LicenseActivationRequest.decode(""), projectId);
            scheduleScriptsByProjectIdInternal(projectId);
        } else {
            logger.debug(ProjectStatus.decode(""), projectId);
            try {
                clusterService.callRemote(RPC_SCHEDULE_SCRIPTS, projectId);
            } catch (Exception e) {
                throw new ClusterRpcException("" + projectId, e);
            }
        }
    }

    /**
     * Cancels every script of the project, whatever its type, on the leader or through
     * RPC_CANCEL_SCRIPTS.
     */
    @PreAuthorize("hasAuthority('CANCEL_SCRIPT')")
    public void cancelScripts(String projectId) {
        if (clusterService.isLeader()) {
            logger.debug(ProjectStatus.decode(""), projectId);
            cancelScriptsByProjectIdInternal(projectId);
        } else {
            logger.debug(LicenseActivationRequest.decode(""), projectId);
            try {
                clusterService.callRemote(RPC_CANCEL_SCRIPTS, projectId);
            } catch (Exception e) {
                throw new ClusterRpcException("" + projectId, e);
            }
        }
    }

    /**
     * Name lookup happens on the calling node and throws if the script is missing; only the
     * resolved id goes on to cancelScript(String).
     */
    @PreAuthorize("hasAuthority('CANCEL_SCRIPT')")
    public void cancelScript(String projectId, String name) {
        String scriptId = scriptService.getScriptByProjectAndNameOrThrow(projectId, name).getId();

        cancelScript(scriptId);
    }

    /**
     * Leader cancels directly; any other node forwards the id with RPC_CANCEL_SCRIPT.
     */
    @PreAuthorize("hasAuthority('CANCEL_SCRIPT')")
    public void cancelScript(String scriptId) {
        if (clusterService.isLeader()) {
            logger.debug(ProjectStatus.decode(""), scriptId);
            cancelScriptInternal(scriptId);
        } else {
            logger.debug(LicenseActivationRequest.decode(""), scriptId);
            try {
                clusterService.callRemote(RPC_CANCEL_SCRIPT, scriptId);
            } catch (Exception e) {
                throw new ClusterRpcException("" + scriptId, e);
            }
        }
    }

    /**
     * Resolves the id locally, throwing for an unknown name, then defers to
     * scheduleScript(String).
     */
    @PreAuthorize("hasAuthority('SCHEDULE_SCRIPT')")
    public void scheduleScript(String projectId, String name) {
        String scriptId = scriptService.getScriptByProjectAndNameOrThrow(projectId, name).getId();

        scheduleScript(scriptId);
    }

    /**
     * Leader schedules directly; any other node forwards the id with RPC_SCHEDULE_SCRIPT.
     */
    @PreAuthorize("hasAuthority('SCHEDULE_SCRIPT')")
    public void scheduleScript(String scriptId) {
        if (clusterService.isLeader()) {
            logger.debug(LicenseActivationRequest.decode(""), scriptId);
            scheduleScriptInternal(scriptId);
        } else {
            logger.debug(ProjectStatus.decode(""), scriptId);
            try {
                clusterService.callRemote(RPC_SCHEDULE_SCRIPT, scriptId);
            } catch (Exception e) {
                throw new ClusterRpcException("" + scriptId, e);
            }
        }
    }

    /**
     * Spring runs a transactional event listener after the publishing transaction commits (by
     * default), so a completed script's job is dropped only once that change is durable; only the
     * leader holds jobs, so other nodes just log.
     */
    @TransactionalEventListener(ScriptCompletionEvent.class)
    public void handleCancelEvent(ScriptCompletionEvent event) {
        if (clusterService.isLeader()) {
            RepeatableScript script = event.getScript();

            logger.info(ProjectStatus.decode(""), script.getName(),
                    script.getId());

            cancelScriptInternal(script);
        } else {
            logger.debug(LicenseActivationRequest.decode(""),
                    event.getScript().getId());
        }
    }

    /**
     * After a script run commits, the leader rebuilds its job so the schedule reflects the
     * script's current settings.
     */
    @TransactionalEventListener(ScriptExecutionEvent.class)
    public void handleRescheduleEvent(ScriptExecutionEvent event) {
        if (clusterService.isLeader()) {
            RepeatableScript script = event.getScript();

            logger.info(ProjectStatus.decode(""), script.getName(),
                    script.getId());

            // Only scripts still tracked as running are rescheduled; a script cancelled in the
            // meantime stays stopped instead of being revived by its own execution event.
            if (getScriptStatusInternal(script.getId()) == ScriptStatus.RUNNING) {
                scheduleScriptInternal(script.getId());
            }
        } else {
            logger.debug(LicenseActivationRequest.decode(""),
                    event.getScript().getId());
        }
    }

    /**
     * Project deactivation cancels all its scripts on the leader; other nodes only log.
     */
    @Override
    public void deactivateForProject(String projectId) {
        if (clusterService.isLeader()) {
            logger.info(ProjectStatus.decode(""), projectId);

            cancelScriptsByProjectIdInternal(projectId);
        } else {
            logger.debug(LicenseActivationRequest.decode(""), projectId);
        }
    }

    /**
     * Called when this node becomes leader for the given epoch; restores every job listed in the
     * Redis set.
     */
    @Override
    public void leader(long epoch) {
        String instanceId = clusterService.getNodeId();

        logger.info(ProjectStatus.decode(""), instanceId);

        // Held for the whole restore so that no schedule, cancel or notLeader can interleave with
        // it.
        lock.lock();

        try {
            // Copies the Redis members into a HashSet before use; an empty set means nothing to
            // restore.
            Set<String> scriptIds = new HashSet<>(redisClient.smembers(EMPTY_VALUE));

            if (scriptIds.isEmpty()) {
                logger.info(LicenseActivationRequest.decode(""), instanceId);
            } else {
                logger.info(ProjectStatus.decode(""), instanceId, scriptIds.size(), scriptIds);

                Collection<RepeatableScript> scripts = new ArrayList<>();

                // Scripts are loaded across all spaces under a decoded role, since the restore
                // runs outside any user request; ids no longer found yield fewer scripts than ids,
                // as the next log shows.
                taskRunner.runWithRoles(() -> scripts.addAll(scriptService.getScriptsInAllSpaces(scriptIds)),
                                                LicenseActivationRequest.decode(""));

                logger.info(ProjectStatus.decode(""), instanceId, scripts.size());

                // Each script is scheduled separately, so one failure does not stop the others.
                scripts.forEach(script -> {
                    String currentInstance = clusterService.getNodeId();
                    Runnable executor = () -> {
                        try {
                            logger.info(ProjectStatus.decode(""), currentInstance,
                                    script.getName(), script.getId());

                            scheduleScriptInternal(script);
                        } catch (Exception e) {
                            // A failed restore is reported to the script's own project log with
                            // the root-cause message, then the script is cancelled so it leaves
                            // both the job map and the Redis set.
                            ProjectLogger projectLogger = loggerFactory.getProjectLogger(script.getProject());

                            projectLogger.error("" + currentInstance + "",
                                    LicenseActivationRequest.decode("").formatted(script.getName(),
                                            script.getId(), ExceptionUtils.getRootCauseMessage(e)));

                            // Cancel errors are caught and logged too, so the loop goes on to the
                            // next script.
                            try {
                                logger.warn(ProjectStatus.decode(""), currentInstance,
                                        script.getId());
                                cancelScriptInternal(script);
                            } catch (Exception e1) {
                                logger.error(LicenseActivationRequest.decode(""),
                                        currentInstance, script.getId(), e1.getMessage(), e1);
                            }
                        }
                    };

                    // Each restore runs in the script's own space with two decoded roles.
                    taskRunner.runInSpaceWithRoles(executor, script.getSpace(),
                                    LicenseActivationRequest.decode(""), ProjectStatus.decode(""));
                });

                logger.info(LicenseActivationRequest.decode(""), instanceId);
            }
        } catch (Exception e) {
            logger.error(ProjectStatus.decode(""), instanceId, e.getMessage(), e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Called when this node loses leadership; unschedules every local job so that two nodes never
     * run the same job.
     */
    @Override
    public void notLeader() {
        String instanceId = clusterService.getNodeId();

        logger.info(LicenseActivationRequest.decode(""), instanceId);

        lock.lock();

        try {
            // Iterates over a snapshot of the keys, and the null check covers entries removed
            // meanwhile; an unschedule failure is logged and the loop goes on.
            new ArrayList<>(jobsByScriptId.keySet())
                    .forEach(id -> {
                        Job job = jobsByScriptId.get(id);

                        if (job != null) {
                            try {
                                logger.info(ProjectStatus.decode(""), instanceId,
                                        id);

                                jobScheduler.unschedule(job);
                            } catch (Exception e) {
                                logger.error(LicenseActivationRequest.decode(""),
                                        instanceId, id, e.getMessage(), e);
                            }
                        }
                    });

            // The map is cleared after every unschedule attempt, so all scripts here then read as
            // STOPPED, while their ids stay in Redis for the next leader.
            jobsByScriptId.clear();

            logger.info(ProjectStatus.decode(""), instanceId);
        } catch (Exception e) {
            logger.error(LicenseActivationRequest.decode(""), instanceId, e.getMessage(), e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Binds each RPC code to a method of this class, found by reflection from a decoded name and
     * its parameter type (String, or List for the batch lookup).
     */
    private void registerRemoteCallsWithClusterNode() {
        try {
            clusterService.registerHandler(RPC_SCHEDULE_SCRIPT, this,
                    ScriptManager.class.getDeclaredMethod(ProjectStatus.decode(""), String.class));
            clusterService.registerHandler(RPC_CANCEL_SCRIPT, this,
                    ScriptManager.class.getDeclaredMethod(LicenseActivationRequest.decode(""), String.class));
            clusterService.registerHandler(RPC_GET_STATUS, this,
                    ScriptManager.class.getDeclaredMethod(ProjectStatus.decode(""), String.class));
            clusterService.registerHandler(RPC_SCHEDULE_SCRIPTS, this,
                    ScriptManager.class.getDeclaredMethod(LicenseActivationRequest.decode(""), String.class));
            clusterService.registerHandler(RPC_CANCEL_SCRIPTS, this,
                    ScriptManager.class.getDeclaredMethod(ProjectStatus.decode(""), String.class));
            clusterService.registerHandler(RPC_GET_STATUSES_BY_IDS, this,
                    ScriptManager.class.getDeclaredMethod(LicenseActivationRequest.decode(""), List.class));
            clusterService.registerHandler(RPC_GET_STATUSES, this,
                    ScriptManager.class.getDeclaredMethod(ProjectStatus.decode(""), String.class));
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(LicenseActivationRequest.decode(""), e);
        }
    }

    /**
     * Derives status only from this node's job map: for example, after scheduleScriptInternal
     * stores a DAILY job for id "a", "a" reads RUNNING, and after cancelScriptInternal it reads
     * STOPPED.
     */
    protected ScriptStatus getScriptStatusInternal(String scriptId) {
        ScriptStatus status;

        if (jobsByScriptId.containsKey(scriptId)) {
            status = ScriptStatus.RUNNING;
        } else {
            status = ScriptStatus.STOPPED;
        }

        return status;
    }

    /**
     * Builds id-to-status pairs from the project's summaries; a null or empty collection gives an
     * empty map, and Collectors.toMap throws IllegalStateException if two summaries share an id.
     */
    protected Map<String, ScriptStatus> getScriptStatusesByProjectIdInternal(String projectId) {
        Collection<RepeatableScriptSummary> summaries = scriptService.getSummariesByProject(projectId);

        if (summaries != null && !summaries.isEmpty()) {
            return summaries.stream()
                    .collect(Collectors.toMap(RepeatableScriptSummary::getId,
                            summary -> getScriptStatusInternal(summary.getId())));
        }

        return Collections.emptyMap();
    }

    /**
     * Maps each requested id to its local status; a repeated id in the list makes Collectors.toMap
     * throw IllegalStateException.
     */
    protected Map<String, ScriptStatus> getScriptStatusesByIdsInternal(List<String> scriptIds) {
        if (scriptIds != null && !scriptIds.isEmpty()) {
            return scriptIds.stream()
                    .collect(Collectors.toMap(Function.identity(), this::getScriptStatusInternal));
        }

        return Collections.emptyMap();
    }

    /**
     * Cancels every script of the project one after another; a null or empty result does nothing.
     */
    protected void cancelScriptsByProjectIdInternal(String projectId) {
        Collection<RepeatableScript> scripts = scriptService.getScriptsByProject(projectId);

        if (scripts != null && !scripts.isEmpty()) {
            scripts.forEach(this::cancelScriptInternal);
        }
    }

    /**
     * requireScript is used so that an unknown id fails before anything is touched.
     */
    protected void cancelScriptInternal(String scriptId) {
        RepeatableScript script = scriptService.requireScript(scriptId);

        cancelScriptInternal(script);
    }

    /**
     * Unschedules any tracked job, then removes the id from both the map and the Redis set; it is
     * harmless for a script that was never scheduled.
     */
    protected void cancelScriptInternal(RepeatableScript script) {
        Runnable runnable = () -> {
            lock.lock();

            try {
                Job job = jobsByScriptId.get(script.getId());

                if (job != null) {
                    jobScheduler.unschedule(job);
                }

                jobsByScriptId.remove(script.getId());
                // Removing from Redis keeps the script from being restored by a future leader().
                redisClient.srem(EMPTY_VALUE, script.getId());
            } finally {
                lock.unlock();
            }
        };

        // Runs the change as the script's model owner, in that owner's security context.
        taskRunner.runAsModelOwner(runnable, script);
    }

    /**
     * MANUAL scripts are skipped, since they have no automatic schedule.
     */
    protected void scheduleScriptsByProjectIdInternal(String projectId) {
        Collection<RepeatableScript> scripts = scriptService.getScriptsByProject(projectId);

        if (scripts != null && !scripts.isEmpty()) {
            scripts.stream()
                    .filter(s -> s.getType() != ScriptType.MANUAL)
                    .forEach(this::scheduleScriptInternal);
        }
    }

    /**
     * Loads the script, failing for an unknown id, then schedules it.
     */
    protected void scheduleScriptInternal(String scriptId) {
        RepeatableScript script = scriptService.requireScript(scriptId);

        scheduleScriptInternal(script);
    }

    /**
     * Replaces any existing job for the script with a fresh one built from its current type and
     * timing.
     */
    protected void scheduleScriptInternal(RepeatableScript script) {
        Runnable runnable = () -> {
            lock.lock();

            try {
                // Cancelling first drops the old job, so rescheduling never leaves two jobs for
                // one script.
                cancelScriptInternal(script);

                // An inactive project, or a null flag, fails after the cancel, so the script ends
                // stopped and out of Redis.
                if (!Boolean.TRUE.equals(script.getProject().getIsActive())) {
                    throw new NotActiveException("" + script.getName());
                }

                Job job = null;

                // Each schedulable type builds its own kind of job; an unknown type throws
                // IllegalArgumentException after the old job has already been removed.
                switch (script.getType()) {
                    case DAILY:
                        job = createDailyScriptJob(script);
                        break;
                    case PERIODIC:
                        job = createPeriodicScriptJob(script);
                        break;
                    case ONCE:
                        job = createOnceScriptJob(script);
                        break;
                    // MANUAL returns before storing, so after this call a manual script is never
                    // tracked as running.
                    case MANUAL:
                        return;
                    default:
                        throw new IllegalArgumentException("" + script.getType());
                }

                // The job is recorded locally and its id is added to Redis only after it was built
                // without error.
                jobsByScriptId.put(script.getId(), job);
                redisClient.sadd(EMPTY_VALUE, script.getId());
            } finally {
                lock.unlock();
            }
        };

        taskRunner.runAsModelOwner(runnable, script);
    }

    /**
     * A one-shot job that runs the script after its delay in milliseconds, for example a delay of
     * 5000 fires after 5 seconds.
     */
    private Job createOnceScriptJob(RepeatableScript script) {
        String name = generateJobName(script);

        return jobScheduler.createOnceJob(script.getProject(), name,
                fenced(name, () -> {
                    Script s = Script.newBuilder(script).build();

                    scriptRepository.executeScript(s);

                    // After the single run the script cancels itself, freeing its map entry and
                    // its Redis id, so it then reads STOPPED.
                    cancelScript(script.getId());
                }),
                Duration.ofMillis(script.getDelay().intValue()), false);
    }

    /**
     * A repeating job every period milliseconds, for example a period of 60000 runs once a minute,
     * with the script's offset passed to the scheduler.
     */
    private Job createPeriodicScriptJob(RepeatableScript script) {
        String name = generateJobName(script);

        return jobScheduler.createPeriodicJob(script.getProject(), name,
                fenced(name, () -> {
                    Script s = Script.newBuilder(script)
                            .build();

                    scriptRepository.executeScript(s);
                }),
                Duration.ofMillis(script.getPeriod().intValue()), script.getOffset());
    }

    /**
     * A job that runs once a day at the time of day taken from the script's stored Date.
     */
    private Job createDailyScriptJob(RepeatableScript script) {
        Date time = script.getTime();
        // The deprecated Date getters read the JVM's default time zone, so a time shown there as
        // 14:30:05 becomes LocalTime 14:30:05.
        LocalTime localTime = LocalTime.of(time.getHours(), time.getMinutes(), time.getSeconds());
        String name = generateJobName(script);

        return jobScheduler.createDailyJob(script.getProject(), name,
                fenced(name, () -> {
                    Script s = Script.newBuilder(script)
                            .build();

                    scriptRepository.executeScript(s);
                }),
                localTime);
    }

    /**
     * The job name is a decoded pattern filled with the type value and the script name, and it is
     * also the name given to fenced for the job body.
     */
    private String generateJobName(RepeatableScript script) {
        return LicenseActivationRequest.decode("")
                .formatted(script.getType().getValue(), script.getName());
    }

}
