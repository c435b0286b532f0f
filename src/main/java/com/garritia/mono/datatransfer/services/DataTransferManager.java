/*
 * Runs periodic jobs that copy values from source variables to target variables, either as the
 * current value or as a statistic over logged values, and keeps all of this scheduling on the
 * cluster leader. Each public entry point checks leadership and either runs its internal
 * counterpart or forwards the request to the leader with an RPC id; startup binds those ids to
 * methods by reflection. Scheduled jobs live in activeJobs, and their ids are also kept in a Redis
 * set, so leader(epoch) can reschedule them and notLeader() unschedules the local ones. Each job
 * tick gathers every target update into one map and writes it with a single setValues call.
 * Schedule and cancel mutate state under one shared lock.
 */
package com.garritia.mono.datatransfer.services;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.cluster.exceptions.ClusterRpcException;
import com.garritia.mono.cluster.manager.LeaderFencedManager;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueStats;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.base.status.CalcType;
import com.garritia.mono.communication.base.status.RangeType;
import com.garritia.mono.datatransfer.events.RescheduleEvent;
import com.garritia.mono.datatransfer.events.CancelEvent;
import com.garritia.mono.datatransfer.model.DataTransfer;
import com.garritia.mono.datatransfer.model.DataTransferDetail;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.datatransfer.status.DataTransferStatus;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.model.PeriodicJob;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.project.services.ProjectDeactivationListener;
import com.garritia.mono.shared.exceptions.NotActiveException;
import com.garritia.mono.shared.model.BaseModel;

import jakarta.annotation.PostConstruct;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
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
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

import redis.clients.jedis.JedisPooled;

/**
 * Main service class for managing Data Transfer operations.
 * Extends {@link LeaderFencedManager} and implements the {@link ProjectDeactivationListener} interface.
 */
@Component
public class DataTransferManager extends LeaderFencedManager implements ProjectDeactivationListener {

    private static final String EMPTY = "";
    private static final Logger logger = LoggerFactory.getLogger(DataTransferManager.class);
    private final DataTransferService transferStore;
    private final VariableService variableService;
    private final VariableValueService valueCache;
    private final LoggedVariableValueService statsService;
    private final JobScheduler jobScheduler;
    /**
     * Redis holds two kinds of shared state: the set of scheduled transfer ids that leader(epoch)
     * restores from, and the cached statistic values with their last-calculation times.
     */
    private final JedisPooled redisClient;
    private final LogConfig logService;
    private final SecurityContextRunner fencedExecutor;

    /**
     * Jobs scheduled on this node, keyed by data transfer id. Having an entry is the only thing
     * that makes a status query report RUNNING. It is a concurrent map so status reads do not need
     * the lock.
     */
    private final Map<String, Job> activeJobs;
    /**
     * Must be reentrant: scheduleDataTransferInternal holds it while calling
     * cancelDataTransferInternal, which locks it again on the same thread.
     */
    private final Lock lock = new ReentrantLock();

    /**
     * Identifier for the schedule data transfer method.
     */
    public static final short RPC_SCHEDULE_TRANSFER = 0x0191;
    /**
     * Identifier for the cancel data transfer method.
     */
    public static final short RPC_CANCEL_TRANSFER = 0x0192;
    /**
     * Identifier for the get status method.
     */
    public static final short RPC_GET_STATUS = 0x0193;
    /**
     * Identifier for the schedule data transfers method.
     */
    public static final short RPC_SCHEDULE_TRANSFERS = 0x0194;
    /**
     * Identifier for the cancel data transfers method.
     */
    public static final short RPC_CANCEL_TRANSFERS = 0x0195;
    /**
     * Identifier for the get statuses by IDs method.
     */
    public static final short RPC_GET_STATUSES_BY_IDS = 0x0196;
    /**
     * Identifier for the get statuses by project ID method.
     */
    public static final short RPC_GET_STATUSES = 0x0197;

    public DataTransferManager(DataTransferService transferStore, VariableService variableService,
            VariableValueService valueCache, LoggedVariableValueService statsService, JobScheduler jobScheduler,
            JedisPooled redisClient, LogConfig logService, ClusterService clusterService,
            SecurityContextRunner fencedExecutor) {
        super(clusterService);
        this.activeJobs = new ConcurrentHashMap<>();
        this.transferStore = transferStore;
        this.variableService = variableService;
        this.valueCache = valueCache;
        this.statsService = statsService;
        this.jobScheduler = jobScheduler;
        this.logService = logService;
        this.redisClient = redisClient;
        this.fencedExecutor = fencedExecutor;
    }

    /**
     * Gets the status of the data transfer using the provided data transfer ID.
     * Handles the request locally if the calling node is the leader, and remotely delegates the request to the leader otherwise.
     *
     * @param id ID of the data transfer.
     * @return Data transfer status.
     */
    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public DataTransferStatus getDataTransferStatus(String id) {

        // The status lives only in the leader's activeJobs map, so a non-leader cannot answer
        // locally. It forwards with RPC_GET_STATUS and casts the returned object. Any failure of
        // the remote call is rethrown as ClusterRpcException with the id appended to the message.
        if (clusterService.isLeader()) {
            logger.debug(LoggedVariableValueDto.xorDecode(""), id);
            return getDataTransferStatusInternal(id);
        } else {
            logger.debug(DataTransferSummary.decode(""), id);
            try {
                return (DataTransferStatus) clusterService.callRemote(RPC_GET_STATUS, id);
            } catch (Exception e) {
                throw new ClusterRpcException("" + id, e);
            }
        }
    }

    /**
     * Gets the status of the data transfer using the provided project ID and name.
     *
     * @param projectId ID of the project.
     * @param name Name of the data transfer.
     * @return Data transfer status.
     */
    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public DataTransferStatus getDataTransferStatus(String projectId, String name) {
        // An unknown project and name pair yields STOPPED without any cluster call. A known one
        // goes through the id overload, so leader routing still applies.
        DataTransferSummary summary = transferStore.findSummaryByProjectIdAndName(projectId, name);
        if (summary == null) {
            return DataTransferStatus.STOPPED;
        }
        return getDataTransferStatus(summary.getId());
    }

    /**
     * Gets the status of the data transfer using the provided data transfer ID internally.
     *
     * @param id ID of the data transfer.
     * @return Data transfer status.
     */
    protected DataTransferStatus getDataTransferStatusInternal(String id) {

        // Only membership in this node's map is checked; the store is not consulted. On a
        // non-leader this would always give STOPPED, which is why the public methods forward to
        // the leader instead.
        if (activeJobs.containsKey(id)) {
            return DataTransferStatus.RUNNING;
        }

        return DataTransferStatus.STOPPED;
    }

    /**
     * Gets the statuses of the data transfers using the provided project ID.
     * Handles the request locally if the calling node is the leader, and remotely delegates the request to the leader otherwise.
     *
     * @param projectId ID of the project.
     * @return Data transfer statuses.
     */
    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public Map<String, DataTransferStatus> getDataTransferStatuses(String projectId) {

        // Same routing as the single-id lookup, but keyed by project. The remote reply is cast
        // unchecked to the status map.
        if (clusterService.isLeader()) {
            logger.debug(DataTransferSummary.decode(""), projectId);
            return getDataTransferStatusesByProjectIdInternal(projectId);
        } else {
            logger.debug(LoggedVariableValueDto.xorDecode(""), projectId);
            try {
                return (Map<String, DataTransferStatus>) clusterService.callRemote(RPC_GET_STATUSES, projectId);
            } catch (Exception e) {
                throw new ClusterRpcException("" + projectId, e);
            }
        }
    }

    /**
     * Gets the statuses of the data transfers using the provided list of data transfer IDs.
     * Handles the request locally if the calling node is the leader, and remotely delegates the request to the leader otherwise.
     *
     * @param ids List of data transfer IDs.
     * @return Data transfer statuses.
     */
    @PreAuthorize("hasAuthority('VIEW_DATA_TRANSFER')")
    public Map<String, DataTransferStatus> getDataTransferStatuses(List<String> ids) {

        // A null or empty list returns an empty map before the leadership check, so no remote call
        // is made for it.
        if (ids == null || ids.isEmpty())
            return Collections.emptyMap();

        if (clusterService.isLeader()) {
            logger.debug(LoggedVariableValueDto.xorDecode(""), ids.size(), ids);
            return getDataTransferStatusesByIdsInternal(ids);
        } else {
            logger.debug(DataTransferSummary.decode(""), ids.size(), ids);
            try {
                // The remote call is sent a fresh ArrayList copy of the ids rather than the
                // caller's own list object.
                return (Map<String, DataTransferStatus>) clusterService.callRemote(RPC_GET_STATUSES_BY_IDS, new ArrayList<>(ids));
            } catch (Exception e) {
                // On failure, the exception message lists every requested id joined by a
                // separator.
                throw new ClusterRpcException("" + ids.stream().map(String::valueOf).collect(Collectors.joining(LoggedVariableValueDto.xorDecode(""))), e);
            }
        }
    }

    /**
     * Gets the statuses of the data transfers using the provided project ID internally.
     *
     * @param projectId ID of the project.
     * @return Data transfer statuses.
     */
    protected Map<String, DataTransferStatus> getDataTransferStatusesByProjectIdInternal(String projectId) {

        // The map contains every transfer the store knows for the project, and each one gets
        // RUNNING or STOPPED from the local job map.
        Collection<DataTransferSummary> dataTransfers = transferStore.findSummariesByProjectId(projectId);

        if (dataTransfers != null && !dataTransfers.isEmpty()) {
            // Collectors.toMap throws IllegalStateException if two summaries share an id.
            return dataTransfers.stream().collect(Collectors.toMap(DataTransferSummary::getId,
                    dt -> getDataTransferStatusInternal(dt.getId())));
        }

        return Collections.emptyMap();
    }

    /**
     * Gets the statuses of the data transfers using the provided list of data transfer IDs internally.
     *
     * @param ids List of data transfer IDs.
     * @return Data transfer statuses.
     */
    protected Map<String, DataTransferStatus> getDataTransferStatusesByIdsInternal(List<String> ids) {

        if (ids == null || ids.isEmpty())
            return Collections.emptyMap();

        // Each requested id maps to its local status, and ids unknown to the store simply come
        // back as STOPPED. A list with the same id twice, such as ["a", "a"], makes
        // Collectors.toMap throw IllegalStateException.
        return ids.stream().collect(Collectors.toMap(Function.identity(), this::getDataTransferStatusInternal));
    }

    /**
     * Schedules the data transfer using the provided data transfer ID.
     * Handles the request locally if the calling node is the leader, and remotely delegates the request to the leader otherwise.
     *
     * @param id ID of the data transfer.
     */
    @PreAuthorize("hasAuthority('SCHEDULE_DATA_TRANSFER')")
    public void scheduleDataTransfer(String id) {

        // Scheduling on the leader replaces any existing job for this id. A non-leader forwards
        // the request with RPC_SCHEDULE_TRANSFER and wraps any failure in ClusterRpcException.
        if (clusterService.isLeader()) {
            logger.debug(DataTransferSummary.decode(""), id);
            scheduleDataTransferInternal(id);
        } else {
            logger.debug(LoggedVariableValueDto.xorDecode(""), id);
            try {
                clusterService.callRemote(RPC_SCHEDULE_TRANSFER, id);
            } catch (Exception e) {
                throw new ClusterRpcException("" + id, e);
            }
        }
    }

    /**
     * Schedules the data transfers using the provided project ID.
     * Handles the request locally if the calling node is the leader, and remotely delegates the request to the leader otherwise.
     *
     * @param projectId ID of the project.
     */
    @PreAuthorize("hasAuthority('SCHEDULE_DATA_TRANSFER')")
    public void scheduleDataTransfers(String projectId) {

        // Forwards or runs the project-wide scheduling, which only covers the transfers the store
        // returns from its enabled lookup.
        if (clusterService.isLeader()) {
            logger.debug(DataTransferSummary.decode(""), projectId);
            scheduleDataTransfersByProjectIdInternal(projectId);
        } else {
            logger.debug(LoggedVariableValueDto.xorDecode(""), projectId);
            try {
                clusterService.callRemote(RPC_SCHEDULE_TRANSFERS, projectId);
            } catch (Exception e) {
                throw new ClusterRpcException("" + projectId, e);
            }
        }
    }

    /**
     * Schedules the data transfer using the provided project ID and name.
     *
     * @param projectId ID of the project.
     * @param name Name of the data transfer.
     */
    @PreAuthorize("hasAuthority('SCHEDULE_DATA_TRANSFER')")
    public void scheduleDataTransfer(String projectId, String name) {
        // The transfer is resolved on the calling node, and then only its id is routed, so the
        // leader loads it again by id. The result is not null-checked before getId().
        DataTransfer dataTransfer = transferStore.getByProjectIdAndName(projectId, name);
        scheduleDataTransfer(dataTransfer.getId());
    }

    /**
     * Schedules the data transfer using the provided data transfer ID internally.
     *
     * @param id ID of the data transfer.
     */
    protected void scheduleDataTransferInternal(String id) {

        // The transfer is loaded fresh from the store, so the job uses the stored period and
        // details, not a caller's copy. The result is not null-checked here.
        DataTransfer dataTransfer = transferStore.findById(id);
        scheduleDataTransferInternal(dataTransfer);
    }

    /**
     * Schedules the data transfer in {@link DataTransfer} format internally.
     *
     * @param dataTransfer Configuration of data transfer model.
     */
    protected void scheduleDataTransferInternal(DataTransfer dataTransfer) {

        // The whole replacement runs through runAsModelOwner with the transfer as context. The
        // lock is taken inside that callback.
        fencedExecutor.runAsModelOwner(() -> {
            lock.lock();
            try {
                // Cancelling first guarantees at most one job per transfer id: the old job is
                // unscheduled, and its map entry and Redis member are removed before new ones are
                // added.
                cancelDataTransferInternal(dataTransfer);

                // This check comes after the cancel, so for an inactive project the transfer ends
                // up stopped and NotActiveException is thrown. Boolean.TRUE.equals treats a null
                // flag as inactive.
                if (!Boolean.TRUE.equals(dataTransfer.getProject().getIsActive())) {
                    throw new NotActiveException("" + dataTransfer.getName());
                }

                // The job name is built from the transfer name with a format template, and the
                // same name is also passed to fenced.
                String name = LoggedVariableValueDto.xorDecode("").formatted(dataTransfer.getName());

                // The period is taken as milliseconds, so a value of 5000 gives a job every five
                // seconds. Each tick runs transfer(dataTransfer) wrapped by the inherited fenced
                // helper. The lambda captures this DataTransfer object, so later edits reach the
                // job only through a reschedule.
                PeriodicJob job = jobScheduler.createDefaultPeriodicJob(dataTransfer.getProject(), name,
                        fenced(name, () -> transfer(dataTransfer)), Duration.ofMillis(dataTransfer.getPeriod()));

                // The map entry is written only after the job was created, so a failed creation
                // leaves the transfer stopped, because the earlier cancel already removed it.
                activeJobs.put(dataTransfer.getId(), job);

                // Adding the id to the shared Redis set is what lets leader(epoch) on whichever
                // node becomes leader restore this job. The cancel path removes it again.
                redisClient.sadd("", dataTransfer.getId());
            } finally {
                // Unlocking in finally also covers the NotActiveException thrown above.
                lock.unlock();
            }
        }, dataTransfer);
    }

    /**
     * Cancels the data transfer using the provided data transfer ID.
     * Handles the request locally if the calling node is the leader, and remotely delegates the request to the leader otherwise.
     *
     * @param id ID of the data transfer.
     */
    @PreAuthorize("hasAuthority('CANCEL_DATA_TRANSFER')")
    public void cancelDataTransfer(String id) {

        // Cancel follows the same leader-or-forward pattern with RPC_CANCEL_TRANSFER.
        if (clusterService.isLeader()) {
            logger.debug(DataTransferSummary.decode(""), id);
            cancelDataTransferInternal(id);
        } else {
            logger.debug(LoggedVariableValueDto.xorDecode(""), id);
            try {
                clusterService.callRemote(RPC_CANCEL_TRANSFER, id);
            } catch (Exception e) {
                throw new ClusterRpcException("" + id, e);
            }
        }
    }

    /**
     * Cancels the data transfers using the provided project ID.
     * Handles the request locally if the calling node is the leader, and remotely delegates the request to the leader otherwise.
     *
     * @param projectId ID of the project.
     */
    @PreAuthorize("hasAuthority('CANCEL_DATA_TRANSFER')")
    public void cancelDataTransfers(String projectId) {

        // Forwards or runs cancellation for every transfer of the project, including ones that are
        // not enabled.
        if (clusterService.isLeader()) {
            logger.debug(DataTransferSummary.decode(""), projectId);
            cancelDataTransfersByProjectIdInternal(projectId);
        } else {
            logger.debug(LoggedVariableValueDto.xorDecode(""), projectId);
            try {
                clusterService.callRemote(RPC_CANCEL_TRANSFERS, projectId);
            } catch (Exception e) {
                throw new ClusterRpcException("" + projectId, e);
            }
        }
    }

    /**
     * Cancels the data transfer using the provided project ID and name.
     *
     * @param projectId ID of the project.
     * @param name Name of the data transfer.
     */
    @PreAuthorize("hasAuthority('CANCEL_DATA_TRANSFER')")
    public void cancelDataTransfer(String projectId, String name) {
        // The transfer is resolved locally and only its id is routed, as in the scheduling
        // overload.
        DataTransfer dataTransfer = transferStore.getByProjectIdAndName(projectId, name);
        cancelDataTransfer(dataTransfer.getId());
    }

    /**
     * Cancels the data transfer using the provided data transfer ID internally.
     *
     * @param id ID of the data transfer.
     */
    protected void cancelDataTransferInternal(String id) {

        // The transfer is loaded by id, and the result is not null-checked before being passed on.
        DataTransfer dataTransfer = transferStore.getById(id);
        cancelDataTransferInternal(dataTransfer);
    }

    /**
     * Cancels the data transfer in {@link DataTransfer} format internally.
     *
     * @param dataTransfer Configuration of data transfer model.
     */
    protected void cancelDataTransferInternal(DataTransfer dataTransfer) {

        // Runs under the model-owner context and the shared lock, like scheduling.
        fencedExecutor.runAsModelOwner(() -> {
            lock.lock();
            try {
                // A transfer with no local job is tolerated: the map removal and Redis removal
                // still run. Cancelling twice, or cancelling a stopped transfer, is therefore
                // harmless.
                Job job = activeJobs.get(dataTransfer.getId());
                if (job != null) {
                    jobScheduler.unschedule(job);
                }

                activeJobs.remove(dataTransfer.getId());

                // Removing the id from the Redis set keeps leader(epoch) from bringing the
                // transfer back after a leadership change.
                redisClient.srem("", dataTransfer.getId());
            } finally {
                lock.unlock();
            }
        }, dataTransfer);
    }

    /**
     * Schedules the data transfers using the provided project ID internally.
     *
     * @param projectId ID of the project.
     */
    protected void scheduleDataTransfersByProjectIdInternal(String projectId) {

        // Only the store's enabled transfers are scheduled. An exception from one of them, for
        // example NotActiveException, stops the forEach and leaves the rest unscheduled.
        Collection<DataTransfer> dataTransfers = transferStore.findEnabledByProjectId(projectId);

        if (dataTransfers == null || dataTransfers.isEmpty())
            return;

        dataTransfers.forEach(this::scheduleDataTransferInternal);
    }

    /**
     * Cancels the data transfers using the provided project ID internally.
     *
     * @param projectId ID of the project.
     */
    protected void cancelDataTransfersByProjectIdInternal(String projectId) {

        // Cancellation uses the full project list, not the enabled subset, so transfers that were
        // disabled after scheduling are also stopped.
        Collection<DataTransfer> dataTransfers = transferStore.findAllByProjectId(projectId);

        if (dataTransfers == null || dataTransfers.isEmpty())
            return;

        dataTransfers.forEach(this::cancelDataTransferInternal);
    }

    /**
     * Body of each periodic tick. It reads current values or statistics for every detail and
     * writes the accepted target updates in one batch.
     */
    private void transfer(DataTransfer dataTransfer) {

        // A transfer without details does nothing on its tick, but its job stays scheduled.
        if (dataTransfer.getDataTransferDetails() == null ||
                dataTransfer.getDataTransferDetails().isEmpty())
            return;

        List<DataTransferDetail> currentValuesSource = new ArrayList<>();
        List<DataTransferDetail> statisticsSource = new ArrayList<>();

        dataTransfer.getDataTransferDetails().forEach(source -> {
            // A detail is a statistic copy only when both calc type and range type are set. If
            // either one is missing, it is treated as a plain current-value copy.
            if (source.getCalcType() != null && source.getRangeType() != null) {
                statisticsSource.add(source);
            } else {
                currentValuesSource.add(source);
            }
        });

        // Keyed by target variable name, each entry holding a single field-to-value map. Current
        // values are handled before statistics, so if both kinds target the same variable name,
        // the statistic overwrites the current value.
        Map<String, Map<String, Object>> changes = new HashMap<>();

        if (!currentValuesSource.isEmpty()) {
            handleCurrentValues(currentValuesSource, changes);
        }

        if (!statisticsSource.isEmpty()) {
            handleStatValues(statisticsSource, changes);
        }

        // Nothing is written when every detail was skipped or failed its threshold, so an
        // unchanged tick makes no setValues call.
        if (!changes.isEmpty()) {
            valueCache.setValues(dataTransfer.getProjectId(), changes);
        }
    }

    private void handleCurrentValues(List<DataTransferDetail> currentValuesSource, Map<String, Map<String, Object>> changes) {

        // All lookups are batched: one call for the target variables and one value-cache read each
        // for the source and target ids, done before the loop.
        String[] sourceVariableIds = currentValuesSource.stream().map(DataTransferDetail::getSourceVariableId).toArray(String[]::new);
        List<String> targetVariableIds = currentValuesSource.stream().map(DataTransferDetail::getTargetVariableId).collect(Collectors.toList());
        Map<String, Variable<?, ?, ?>> variables = variableService.findByIds(targetVariableIds).stream().collect(Collectors.toMap(BaseModel::getId, Function.identity()));
        Map<String, VariableValue<?>> sourceVariableValues = valueCache.getValuesByIds(sourceVariableIds);
        Map<String, VariableValue<?>> targetVariableValues = valueCache.getValuesByIds(targetVariableIds.toArray(String[]::new));

        currentValuesSource.forEach(ds -> {
            VariableValue<?> sourceVariableValue = sourceVariableValues.get(ds.getSourceVariableId());
            VariableValue<?> targetVariableValue = targetVariableValues.get(ds.getTargetVariableId());

            Variable<?, ?, ?> variable = variables.get(ds.getTargetVariableId());

            // A missing source value or target variable skips the detail. A missing target value
            // does not, because the threshold check accepts it.
            if (sourceVariableValue == null || variable == null) {
                return;
            }

            // The new value is the source value and the comparison baseline is the target's
            // current value, so small drifts below the threshold are not written.
            if (isValueInThresholdRange(ds.getThreshold(), sourceVariableValue, targetVariableValue)) {
                Map<String, Object> variableValue = new HashMap<>();
                // The raw source value is stored unchanged under a fixed field key, whatever its
                // type.
                variableValue.put(DataTransferSummary.decode(""), sourceVariableValue.getValue());
                changes.put(variable.getName(), variableValue);
            }
        });
    }

    /**
     * Statistics are served from the Redis cache while it is still valid. Otherwise they are
     * calculated per date range, and the cache is refreshed before the threshold check.
     */
    private void handleStatValues(List<DataTransferDetail> statisticsSource, Map<String, Map<String, Object>> changes) {

        List<String> targetVariableIds = statisticsSource.stream().map(DataTransferDetail::getTargetVariableId).collect(Collectors.toList());
        Map<String, Variable<?, ?, ?>> variables = variableService.findByIds(targetVariableIds).stream().collect(Collectors.toMap(BaseModel::getId, Function.identity()));
        Map<String, VariableValue<?>> targetVariableValues = valueCache.getValuesByIds(targetVariableIds.toArray(String[]::new));

        // A single timestamp is used for every detail in this tick. This makes the cache checks
        // agree, and it makes the date-range pairs equal, so grouping works.
        Date time = new Date();

        // This filter has side effects. A detail whose cache is still valid writes its cached
        // value into changes right here and is dropped. Only details that need recalculation
        // continue.
        Collection<DataTransferDetail> statsToCalculate = statisticsSource.stream().filter(ds -> {
            String cacheKey = buildStatCacheKey(ds);
            String statsValueStr = redisClient.get(cacheKey);
            boolean needsRecalculation = shouldRecalculateStats(ds, time, statsValueStr);

            if (!needsRecalculation) {
                updateVariableWithCachedValue(statsValueStr, ds, variables, changes, targetVariableValues);
                return false;
            }

            return true;
        }).toList();

        // Details are grouped by their exact start and end dates, so each distinct window costs
        // one getStats call. For example, two THIS_DAY details share one call, while a THIS_HOUR
        // detail gets its own.
        Map<Pair<Date, Date>, List<DataTransferDetail>> collect = statsToCalculate.stream().collect(Collectors.groupingBy(ds ->
                calculateDateRange(time, ds.getRangeType())));

        collect.forEach((dateRange, transfers) -> {

            // The query covers the union of sources and calc types in the group, so each source is
            // asked for every calc type any detail in the group uses.
            String[] sourceVariableIds = transfers.stream().map(DataTransferDetail::getSourceVariableId).distinct().toArray(String[]::new);
            CalcType[] usedStats = transfers.stream().map(DataTransferDetail::getCalcType).distinct().toArray(CalcType[]::new);
            Collection<LoggedVariableValueStats> stats = statsService.getStats(sourceVariableIds, dateRange.getLeft(), dateRange.getRight(), usedStats);
            Map<String, LoggedVariableValueStats> variableStats = stats.stream().collect(Collectors.toMap(LoggedVariableValueStats::getVariableId, Function.identity()));

            transfers.forEach(ds -> {
                LoggedVariableValueStats stat = variableStats.get(ds.getSourceVariableId());

                // A source with no statistics in the window, for example one with no logged
                // values, is skipped without caching. It is retried on the next tick.
                if (stat == null) {
                    return;
                }

                Variable<?, ?, ?> variable = variables.get(ds.getTargetVariableId());

                if (variable == null) {
                    return;
                }

                double value = extractValue(stat, ds.getCalcType());

                VariableValue<?> targetVariableValue = targetVariableValues.get(ds.getTargetVariableId());

                // The value and its calculation time are stored under keys derived from the same
                // source, range and calc triple. Both keys get the same TTL, so they expire
                // together.
                String cacheKey = buildStatCacheKey(ds);
                String lastCalcTimeKey = buildStatLastCalcTimeKey(ds);
                int ttl = getMaxTTLForRangeType(ds.getRangeType());

                // The cache is written before the threshold check, so a value that was not applied
                // is still reused until the period changes or the refresh interval passes.
                redisClient.setex(cacheKey, ttl, String.valueOf(value));
                redisClient.setex(lastCalcTimeKey, ttl, String.valueOf(System.currentTimeMillis()));

                if (isValueInThresholdRange(ds.getThreshold(), value, targetVariableValue)) {
                    Map<String, Object> variableValue = new HashMap<>();
                    variableValue.put(LoggedVariableValueDto.xorDecode(""), value);
                    changes.put(variable.getName(), variableValue);
                }
            });
        });
    }

    /**
     * Applies a still-valid cached statistic without querying logged values. The string was
     * written by String.valueOf(double), so Double.parseDouble reads it back exactly.
     */
    private void updateVariableWithCachedValue(String statsValueStr, DataTransferDetail ds, Map<String, Variable<?, ?, ?>> variables, Map<String, Map<String, Object>> changes, Map<String, VariableValue<?>> targetVariableValues) {

        Variable<?, ?, ?> variable = variables.get(ds.getTargetVariableId());

        if (variable == null) {
            return;
        }

        double value = Double.parseDouble(statsValueStr);
        VariableValue<?> targetVariableValue = targetVariableValues.get(ds.getTargetVariableId());

        if (isValueInThresholdRange(ds.getThreshold(), value, targetVariableValue)) {
            Map<String, Object> variableValue = new HashMap<>();
            variableValue.put(LoggedVariableValueDto.xorDecode(""), value);
            changes.put(variable.getName(), variableValue);
        }
    }

    /**
     * Decides whether the cached statistic must be recalculated. A cached value is dropped when the
     * current period has moved on since the last calculation; ranges that run up to now are also
     * refreshed after a fixed number of minutes.
     */
    private boolean shouldRecalculateStats(DataTransferDetail ds, Date time, String statsValueStr) {

        // A missing cached value always means recalculation, even if the time key still exists.
        if (statsValueStr == null) {
            return true;
        }

        Calendar lastCalc = Calendar.getInstance();
        String lastCalcTimeStr = redisClient.get(buildStatLastCalcTimeKey(ds));

        // A value without its calculation time cannot be aged, so it is recalculated.
        if (lastCalcTimeStr == null) {
            return true;
        }

        lastCalc.setTimeInMillis(Long.parseLong(lastCalcTimeStr));
        Calendar current = Calendar.getInstance();
        current.setTime(time);

        // Only the single calendar field of the range's unit is compared between the last
        // calculation and now. THIS and LAST variants of a unit share a case.
        boolean periodChanged = switch (ds.getRangeType()) {
            case THIS_HOUR, LAST_HOUR -> lastCalc.get(Calendar.HOUR_OF_DAY) != current.get(Calendar.HOUR_OF_DAY);
            case THIS_DAY, LAST_DAY -> lastCalc.get(Calendar.DAY_OF_YEAR) != current.get(Calendar.DAY_OF_YEAR);
            case THIS_WEEK, LAST_WEEK -> lastCalc.get(Calendar.WEEK_OF_YEAR) != current.get(Calendar.WEEK_OF_YEAR);
            case THIS_MONTH, LAST_MONTH -> lastCalc.get(Calendar.MONTH) != current.get(Calendar.MONTH);
            case THIS_YEAR, LAST_YEAR -> lastCalc.get(Calendar.YEAR) != current.get(Calendar.YEAR);
        };

        // Both keys are deleted before returning true, and the caller writes them again after
        // recalculating.
        if (periodChanged) {
            String cacheKey = buildStatCacheKey(ds);
            String lastCalcTimeKey = buildStatLastCalcTimeKey(ds);
            redisClient.del(cacheKey, lastCalcTimeKey);
            return true;
        }

        // Range types whose name starts with the decoded prefix get a time-based refresh. The
        // switch below handles only the THIS_ cases and rejects anything else.
        if (ds.getRangeType().toString().startsWith(DataTransferSummary.decode(""))) {
            int refreshMinutes = switch (ds.getRangeType()) {
                case THIS_HOUR -> 5;
                case THIS_DAY -> 5;
                case THIS_WEEK -> 60;
                case THIS_MONTH -> 720;
                case THIS_YEAR -> 720;
                default -> throw new IllegalArgumentException("" + ds.getRangeType());
            };

            // The interval is converted to milliseconds in int arithmetic. For THIS_WEEK, 60 * 60
            // * 1000 is 3,600,000 ms, and the largest case, 720 minutes, is 43,200,000 ms, which
            // fits easily. For example, THIS_HOUR calculated 6 minutes ago gives 360,000 ≥
            // 300,000, so it recalculates.
            if (time.getTime() - Long.parseLong(lastCalcTimeStr) >= refreshMinutes * 60 * 1000) {
                return true;
            }

            return false;
        }

        // All other ranges keep their cached value until the period field changes or the Redis TTL
        // expires.
        return false;
    }

    /**
     * Returns the start and end of the statistic window. THIS_ ranges end at the exact current
     * time, while LAST_ ranges end at the start of the current unit.
     */
    private static Pair<Date, Date> calculateDateRange(Date now, RangeType rangeType) {

        Calendar start = Calendar.getInstance();

        start.setTime(now);
        // Seconds and milliseconds are cleared first, and end is cloned after this, so every
        // computed boundary falls on a whole minute.
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Calendar end = (Calendar) start.clone();

        switch (rangeType) {
            case THIS_HOUR -> {
                start.set(Calendar.MINUTE, 0);
                // For example, at 14:37:22 THIS_HOUR gives 14:00:00 to 14:37:22. The end is the
                // unrounded now, not the truncated calendar.
                return Pair.of(start.getTime(), now);
            }
            case LAST_HOUR -> {
                end.set(Calendar.MINUTE, 0);
                // Calendar.add rolls across the day boundary. At 00:15, LAST_HOUR gives 23:00 of
                // the previous day to 00:00.
                start.add(Calendar.HOUR_OF_DAY, -1);
                start.set(Calendar.MINUTE, 0);

                return Pair.of(start.getTime(), end.getTime());
            }
            case THIS_DAY -> {
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                return Pair.of(start.getTime(), now);
            }
            case LAST_DAY -> {
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 0);
                start.add(Calendar.DAY_OF_MONTH, -1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);

                return Pair.of(start.getTime(), end.getTime());
            }
            case THIS_WEEK -> {
                // The first day of the week comes from the default-locale Calendar, so the
                // THIS_WEEK and LAST_WEEK windows depend on the JVM locale.
                start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                return Pair.of(start.getTime(), now);
            }
            case LAST_WEEK -> {
                end.set(Calendar.DAY_OF_WEEK, end.getFirstDayOfWeek());
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 0);
                // The start moves back one week before snapping to the first day, while the end
                // snaps within the current week. Together they bracket exactly the previous week.
                start.add(Calendar.WEEK_OF_YEAR, -1);
                start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);

                return Pair.of(start.getTime(), end.getTime());
            }
            case THIS_MONTH -> {
                start.set(Calendar.DAY_OF_MONTH, 1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                return Pair.of(start.getTime(), now);
            }
            case LAST_MONTH -> {
                end.set(Calendar.DAY_OF_MONTH, 1);
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 0);
                // For example, on 15 March this gives 1 February 00:00 to 1 March 00:00. The start
                // is moved back a month before being set to day 1.
                start.add(Calendar.MONTH, -1);
                start.set(Calendar.DAY_OF_MONTH, 1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);

                return Pair.of(start.getTime(), end.getTime());
            }
            case THIS_YEAR -> {
                start.set(Calendar.DAY_OF_YEAR, 1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);
                return Pair.of(start.getTime(), now);
            }
            case LAST_YEAR -> {
                end.set(Calendar.DAY_OF_YEAR, 1);
                end.set(Calendar.HOUR_OF_DAY, 0);
                end.set(Calendar.MINUTE, 0);
                // Gives 1 January of the previous year to 1 January of this year, both at 00:00.
                start.add(Calendar.YEAR, -1);
                start.set(Calendar.DAY_OF_YEAR, 1);
                start.set(Calendar.HOUR_OF_DAY, 0);
                start.set(Calendar.MINUTE, 0);

                return Pair.of(start.getTime(), end.getTime());
            }
            default -> throw new IllegalArgumentException(DataTransferSummary.decode(""));
        }
    }

    /**
     * The key depends only on source variable, range type and calc type, so details in different
     * transfers with the same triple share one cached value.
     */
    private String buildStatCacheKey(DataTransferDetail dataTransferDetail) {
        return DataTransferSummary.decode("").formatted(
                dataTransferDetail.getSourceVariableId(),
                dataTransferDetail.getRangeType(),
                dataTransferDetail.getCalcType()
        );
    }

    /**
     * Built from the same triple as the value key, so each cached value has exactly one
     * calculation-time entry.
     */
    private String buildStatLastCalcTimeKey(DataTransferDetail dataTransferDetail) {
        return LoggedVariableValueDto.xorDecode("").formatted(
                dataTransferDetail.getSourceVariableId(),
                dataTransferDetail.getRangeType(),
                dataTransferDetail.getCalcType()
        );
    }

    /**
     * Picks the statistics field matching the calc type. Every result is returned as a double,
     * including COUNT.
     */
    private double extractValue(LoggedVariableValueStats stats, CalcType calcType) {
        return switch (calcType) {
            case MIN -> stats.getMinValue();
            case MAX -> stats.getMaxValue();
            case AVG -> stats.getAvgValue();
            case SUM -> stats.getSumValue();
            case COUNT -> stats.getCountValue();
            case FIRST -> stats.getFirstValue();
            case LAST -> stats.getLastValue();
            case MAX_DIFF -> stats.getMaxDiffValue();
            case LAST_FIRST_DIFF -> stats.getLastFirstDiffValue();
            case MIDDLE -> stats.getMiddleValue();
            case MEDIAN -> stats.getMedianValue();
            default -> throw new IllegalArgumentException("" + calcType);
        };
    }

    /**
     * TTLs in seconds for Redis setex. For example, a month is 31 * 24 * 60 * 60 = 2,678,400, and
     * a year is 366 * 24 * 60 * 60 = 31,622,400, which fits in an int.
     */
    private int getMaxTTLForRangeType(RangeType rangeType) {
        return switch (rangeType) {
            case THIS_HOUR, LAST_HOUR -> 60 * 60;
            case THIS_DAY, LAST_DAY -> 24 * 60 * 60;
            case THIS_WEEK, LAST_WEEK -> 7 * 24 * 60 * 60;
            case THIS_MONTH, LAST_MONTH -> 31 * 24 * 60 * 60;
            case THIS_YEAR, LAST_YEAR -> 366 * 24 * 60 * 60;
            default -> throw new IllegalArgumentException("" + rangeType);
        };
    }

    /**
     * Decides whether the new value differs enough from the target's current value to be written.
     */
    private boolean isValueInThresholdRange(Double threshold, VariableValue<?> sourceVariableValue, VariableValue<?> targetVariableValue) {

        // Without a threshold, or without a current target value to compare against, the value is
        // always written.
        if (threshold == null || targetVariableValue == null) {
            return true;
        }

        if (sourceVariableValue instanceof NumberVariableValue && targetVariableValue instanceof NumberVariableValue) {

            double sourceDouble = ((Number) sourceVariableValue.getValue()).doubleValue();
            double targetDouble = ((Number) targetVariableValue.getValue()).doubleValue();

            double diff;
            // A zero source value would make the percentage divide by zero, so the plain absolute
            // difference is used instead.
            if (sourceDouble == 0) {
                diff = Math.abs(targetDouble - sourceDouble);
            } else {
                // The difference is a percentage relative to the new value. For example, new value
                // 200, current 190 and threshold 5 give |(190 - 200) / 200 * 100| = 5, and since 5
                // ≥ 5 the value is written.
                diff = Math.abs(((targetDouble - sourceDouble) / sourceDouble) * 100);
            }

            if (diff >= threshold) {
                return true;
            }

            return false;
        }

        // Non-numeric values on either side skip the comparison and are always written.
        return true;
    }

    /**
     * Wraps a statistic double in a NumberVariableValue stamped with the current date, so the
     * numeric branch of the comparison applies. The threshold check depends only on the numbers,
     * not the timestamp.
     */
    private boolean isValueInThresholdRange(Double threshold, Double value, VariableValue<?> targetVariableValue) {

        return isValueInThresholdRange(threshold, new NumberVariableValue(value, new Date()), targetVariableValue);
    }

    /**
     * Spring runs this listener after the publishing transaction commits by default, so the store
     * reload in scheduleDataTransferInternal sees the committed data. Only a transfer already
     * running here is rescheduled, so stopped transfers stay stopped.
     */
    @TransactionalEventListener(RescheduleEvent.class)
    public void handleRescheduleEvent(RescheduleEvent event) {

        if (clusterService.isLeader()) {
            DataTransfer dataTransfer = event.getDataTransfer();
            logger.info(DataTransferSummary.decode(""), dataTransfer.getName(), dataTransfer.getId());

            if (getDataTransferStatusInternal(dataTransfer.getId()) == DataTransferStatus.RUNNING) {
                scheduleDataTransferInternal(dataTransfer.getId());
            }
        } else {
            logger.debug(LoggedVariableValueDto.xorDecode(""), event.getDataTransfer().getId());
        }
    }

    /**
     * On the leader, the transfer from the event is cancelled unconditionally, which is harmless
     * when it was not running. Non-leaders only log, since they hold no jobs.
     */
    @TransactionalEventListener(CancelEvent.class)
    public void handleCancelEvent(CancelEvent event) {

        if (clusterService.isLeader()) {
            DataTransfer dataTransfer = event.getDataTransfer();
            logger.info(DataTransferSummary.decode(""), dataTransfer.getName(), dataTransfer.getId());
            cancelDataTransferInternal(dataTransfer);
        } else {
            logger.debug(LoggedVariableValueDto.xorDecode(""), event.getDataTransfer().getId());
        }
    }

    /**
     * Binds each RPC id to a method of this class, found by decoded name and by a String or List
     * parameter, so forwarded calls reach the right method on the leader.
     */
    private void registerRemoteCallsWithClusterNode() {

        try {
            clusterService.registerHandler(DataTransferManager.RPC_SCHEDULE_TRANSFER,
                    this,
                    DataTransferManager.class.getDeclaredMethod(LoggedVariableValueDto.xorDecode(""), String.class));

            clusterService.registerHandler(DataTransferManager.RPC_CANCEL_TRANSFER,
                    this,
                    DataTransferManager.class.getDeclaredMethod(DataTransferSummary.decode(""), String.class));

            clusterService.registerHandler(DataTransferManager.RPC_GET_STATUS,
                    this,
                    DataTransferManager.class.getDeclaredMethod(LoggedVariableValueDto.xorDecode(""), String.class));

            clusterService.registerHandler(DataTransferManager.RPC_SCHEDULE_TRANSFERS,
                    this,
                    DataTransferManager.class.getDeclaredMethod(DataTransferSummary.decode(""), String.class));

            clusterService.registerHandler(DataTransferManager.RPC_CANCEL_TRANSFERS,
                    this,
                    DataTransferManager.class.getDeclaredMethod(LoggedVariableValueDto.xorDecode(""), String.class));

            clusterService.registerHandler(DataTransferManager.RPC_GET_STATUSES_BY_IDS,
                    this,
                    DataTransferManager.class.getDeclaredMethod(DataTransferSummary.decode(""), List.class));

            clusterService.registerHandler(DataTransferManager.RPC_GET_STATUSES,
                    this,
                    DataTransferManager.class.getDeclaredMethod(LoggedVariableValueDto.xorDecode(""), String.class));

        } catch (NoSuchMethodException e) {
            // A missing method is turned into IllegalStateException. Because this runs from
            // @PostConstruct, it makes the bean creation fail.
            throw new IllegalStateException(DataTransferSummary.decode(""), e);
        }
    }

    /**
     * Registration runs once after construction, before any forwarded call can be dispatched to
     * this node.
     */
    @PostConstruct
    private void initializeClusterIntegration() {
        registerRemoteCallsWithClusterNode();
        logger.info(DataTransferSummary.decode(""));
    }

    /**
     * Restores every transfer whose id is in the Redis set by scheduling it again on this node.
     * The epoch argument is not used here.
     */
    @Override
    public void leader(long epoch) {

        String nodeId = clusterService.getNodeId();
        logger.info(LoggedVariableValueDto.xorDecode(""), nodeId);

        lock.lock();
        try {
            // The Redis set is copied into a HashSet and read under the lock, so schedule and
            // cancel calls cannot interleave with the restore.
            Set<String> ids = new HashSet<>(redisClient.smembers(""));

            if (ids.isEmpty()) {
                logger.info(DataTransferSummary.decode(""), nodeId);
                return;
            }

            logger.info(LoggedVariableValueDto.xorDecode(""), nodeId, ids.size(), ids);

            Collection<DataTransfer> dts = new ArrayList<>();
            // The transfers are loaded under a fixed role context. Ids with no stored transfer are
            // simply not restored, and their set members are left as they are.
            fencedExecutor.runWithRoles(() -> dts.addAll(transferStore.findAllByIds(ids)), DataTransferSummary.decode(""));

            logger.info(LoggedVariableValueDto.xorDecode(""), nodeId, dts.size());

            // Each transfer is restored separately inside its own space, so one failure does not
            // stop the others.
            dts.forEach(dt -> {
                String restoringNodeId = clusterService.getNodeId();
                fencedExecutor.runInSpaceWithRoles(() -> {
                    try {
                        logger.info(DataTransferSummary.decode(""), restoringNodeId, dt.getName(), dt.getId());
                        scheduleDataTransferInternal(dt);
                    } catch (Exception e) {
                        // A failed restore is reported to the project's own logger with the
                        // root-cause message. The transfer is then cancelled, so neither the map
                        // nor the Redis set keeps it.
                        logService.getProjectLogger(dt.getProject())
                                .error("" + restoringNodeId + "",
                                        LoggedVariableValueDto.xorDecode("").formatted(dt.getName(), dt.getId(), ExceptionUtils.getRootCauseMessage(e)));

                        try {
                            logger.warn(DataTransferSummary.decode(""), restoringNodeId, dt.getId());
                            cancelDataTransferInternal(dt);
                        } catch (Exception ex) {
                            logger.error(LoggedVariableValueDto.xorDecode(""), restoringNodeId, dt.getId(), ex.getMessage(), ex);
                        }
                    }
                }, dt.getSpace(), DataTransferSummary.decode(""), LoggedVariableValueDto.xorDecode(""));
            });

            logger.info(DataTransferSummary.decode(""), nodeId);
        } catch (Exception e) {
            // Any other failure is logged and not rethrown, and the lock is still released in
            // finally.
            logger.error(LoggedVariableValueDto.xorDecode(""), nodeId, e.getMessage(), e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Stops every job on this node but leaves the Redis set untouched, so the next leader can
     * restore the same transfers.
     */
    @Override
    public void notLeader() {

        String nodeId = clusterService.getNodeId();
        logger.info(DataTransferSummary.decode(""), nodeId);

        lock.lock();
        try {
            // The keys are copied into a list first, and each job is fetched again with a null
            // check before it is unscheduled.
            ArrayList<String> ids = new ArrayList<>(activeJobs.keySet());

            ids.forEach(id -> {
                Job job = activeJobs.get(id);
                if (job == null) {
                    return;
                }
                try {
                    logger.info(DataTransferSummary.decode(""), nodeId, id);
                    // A failure to unschedule one job is logged, and the loop goes on with the
                    // rest.
                    jobScheduler.unschedule(job);
                } catch (Exception e) {
                    logger.error(LoggedVariableValueDto.xorDecode(""), nodeId, id, e.getMessage(), e);
                }
            });

            // The map is cleared even if some unschedule calls failed, so every local status reads
            // STOPPED afterwards.
            activeJobs.clear();

            logger.info(LoggedVariableValueDto.xorDecode(""), nodeId);
        } catch (Exception e) {
            logger.error(DataTransferSummary.decode(""), nodeId, e.getMessage(), e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Only the leader holds jobs, so only it cancels the project's transfers, including disabled
     * ones. Other nodes just log.
     */
    @Override
    public void deactivateForProject(String projectId) {

        if (clusterService.isLeader()) {
            logger.info(DataTransferSummary.decode(""), projectId);
            cancelDataTransfersByProjectIdInternal(projectId);
        } else {
            logger.debug(LoggedVariableValueDto.xorDecode(""), projectId);
        }
    }
}
