/*
 * Runs alarm group checkers across a cluster, so that only the leader node holds started checkers.
 * Each public operation checks leadership. The leader calls its protected internal methods, while
 * other nodes forward the call through clusterService.callRemote with one of the RPC_ codes, whose
 * handlers are registered when the bean is created, and wrap any failure in ClusterRpcException.
 * Activation and deactivation start or stop checkers through groupCache under groupLock and keep a
 * Redis set of started group ids in step. leader() reads that set to restart the groups when this
 * node gains leadership, and notLeader() disposes the local checkers. Transactional event
 * listeners apply alarm and group changes to started checkers, on the leader only.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.event.AlarmCreatedEvent;
import com.garritia.mono.alarm.event.AlarmUpdatedEvent;
import com.garritia.mono.alarm.event.AlarmGroupCreatedEvent;
import com.garritia.mono.alarm.event.AlarmDeletedEvent;
import com.garritia.mono.alarm.event.AlarmGroupDeletedEvent;
import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.AlarmGroupSummary;
import com.garritia.mono.alarm.status.AlarmRunStatus;
import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.cluster.exceptions.ClusterRpcException;
import com.garritia.mono.cluster.manager.LeaderFencedManager;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.log.services.ProjectLogger;
import com.garritia.mono.project.services.ProjectDeactivationListener;
import com.garritia.mono.report.services.ReportExporter;
import com.garritia.mono.shared.exceptions.NotActiveException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.system.model.Stats;

import jakarta.annotation.PostConstruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
 * A Spring component whose clusterService and fenced(...) come from LeaderFencedManager, and which
 * receives leadership changes through the overridden leader and notLeader methods.
 */
@Component
public class AlarmManager extends LeaderFencedManager implements ProjectDeactivationListener {

    private final AlarmService alarmRepository;
    private final AlarmGroupService alarmGroupRepository;
    private final AlarmCheckerFactory groupCache;
    private final LogConfig logWriterProvider;
    private final JedisPooled redisClient;
    private final SecurityContextRunner taskExecutor;
    /**
     * Serializes every change to checkers and to the Redis set between leadership callbacks, event
     * handlers and the internal activate and deactivate methods. Because it is reentrant, a thread
     * that already holds it can take it again. This happens when handleAlarmGroupChangeEvent or
     * leader(), while holding it, reach the internal methods on the same thread.
     */
    private final Lock groupLock = new ReentrantLock();

    /**
     * Used both as the key of the Redis set of started group ids and as the prefix of exception
     * messages.
     */
    private static final String EMPTY_STRING = "";

    private static final Logger logger = LoggerFactory.getLogger(AlarmManager.class);

    /**
     * Codes that identify forwarded calls. registerRemoteCallsWithClusterNode binds each code to a
     * method of this class, and the callers pass the same code to callRemote.
     */
    public static final short RPC_ACTIVATE_ALARM_GROUP = 101;
    public static final short RPC_DEACTIVATE_ALARM_GROUP = 102;
    public static final short RPC_GET_ALARM_STATUS = 103;
    public static final short RPC_GET_ALARM_GROUP_STATUS = 104;
    public static final short RPC_GET_ALARM_STATUSES_BY_PROJECT = 105;
    public static final short RPC_GET_ALARM_GROUP_STATUSES = 106;
    public static final short RPC_GET_ALARM_STATUSES = 107;
    public static final short RPC_ACTIVATE_ALARM_GROUPS_BY_PROJECT = 108;
    public static final short RPC_DEACTIVATE_ALARM_GROUPS = 109;

    public AlarmManager(AlarmService alarmRepository, AlarmGroupService alarmGroupRepository,
                        AlarmCheckerFactory groupCache, LogConfig logWriterProvider,
                        JedisPooled redisClient, ClusterService clusterService,
                        SecurityContextRunner taskExecutor) {
        // Hands the cluster service to the parent, which exposes it as the clusterService used
        // throughout this class.
        super(clusterService);
        this.alarmRepository = alarmRepository;
        this.alarmGroupRepository = alarmGroupRepository;
        this.groupCache = groupCache;
        this.logWriterProvider = logWriterProvider;
        this.redisClient = redisClient;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public void deactivateForProject(String projectId) {
        // Unlike the public operations, a follower does not forward this call and only logs it, so
        // the deactivation happens only on a node that is leader when it receives the callback.
        if (clusterService.isLeader()) {
            logger.info(ReportExporter.decode(""), projectId);
            deactivateAlarmGroupsByProjectIdInternal(projectId);
        } else {
            logger.debug(Stats.decode(""), projectId);
        }
    }

    /**
     * Runs once after injection. An IllegalStateException from registration makes bean creation
     * fail instead of leaving RPC codes unbound.
     */
    @PostConstruct
    private void initializeClusterIntegration() {
        registerRemoteCallsWithClusterNode();
        logger.info(Stats.decode(""));
    }

    @PreAuthorize("hasAuthority('ACTIVATE_ALARM')")
    public void activateAlarmGroup(String groupId) {
        // The leader acts locally. A follower forwards the group id, and any failure of the remote
        // call, including an exception raised on the leader, reaches the caller as a
        // ClusterRpcException carrying the id.
        if (clusterService.isLeader()) {
            logger.debug(ReportExporter.decode(""), groupId);
            activateAlarmGroupInternal(groupId);
        } else {
            logger.debug(Stats.decode(""), groupId);
            try {
                clusterService.callRemote(RPC_ACTIVATE_ALARM_GROUP, groupId);
            } catch (Exception e) {
                throw new ClusterRpcException(EMPTY_STRING + groupId, e);
            }
        }
    }

    @PreAuthorize("hasAuthority('ACTIVATE_ALARM')")
    public void activateAlarmGroup(String projectId, String groupName) {
        // The name is resolved on the calling node before any forwarding. getId() is called
        // directly on the lookup result, so the group must exist.
        activateAlarmGroup(alarmGroupRepository.findGroupByName(projectId, groupName).getId());
    }

    @PreAuthorize("hasAuthority('ACTIVATE_ALARM')")
    public void activateAlarmGroups(String projectId) {
        if (clusterService.isLeader()) {
            logger.debug(ReportExporter.decode(""), projectId);
            // Activates every group of the project on the leader. Followers forward the project id
            // instead.
            activateAlarmGroupsByProjectIdInternal(projectId);
        } else {
            logger.debug(Stats.decode(""), projectId);
            try {
                clusterService.callRemote(RPC_ACTIVATE_ALARM_GROUPS_BY_PROJECT, projectId);
            } catch (Exception e) {
                throw new ClusterRpcException(EMPTY_STRING + projectId, e);
            }
        }
    }

    @PreAuthorize("hasAuthority('DEACTIVATE_ALARM')")
    public void deactivateAlarmGroup(String groupId) {
        if (clusterService.isLeader()) {
            logger.debug(ReportExporter.decode(""), groupId);
            deactivateAlarmGroupInternal(groupId);
        } else {
            logger.debug(Stats.decode(""), groupId);
            try {
                clusterService.callRemote(RPC_DEACTIVATE_ALARM_GROUP, groupId);
            } catch (Exception e) {
                throw new ClusterRpcException(EMPTY_STRING + groupId, e);
            }
        }
    }

    @PreAuthorize("hasAuthority('DEACTIVATE_ALARM')")
    public void deactivateAlarmGroup(String projectId, String groupName) {
        // Resolves the name locally, as in activateAlarmGroup(projectId, groupName), and then
        // forwards or acts by id.
        deactivateAlarmGroup(alarmGroupRepository.findGroupByName(projectId, groupName).getId());
    }

    @PreAuthorize("hasAuthority('DEACTIVATE_ALARM')")
    public void deactivateAlarmGroups(String projectId) {
        if (clusterService.isLeader()) {
            logger.debug(ReportExporter.decode(""), projectId);
            // Stops every group of the project. This is the same internal path that
            // deactivateForProject uses.
            deactivateAlarmGroupsByProjectIdInternal(projectId);
        } else {
            logger.debug(Stats.decode(""), projectId);
            try {
                clusterService.callRemote(RPC_DEACTIVATE_ALARM_GROUPS, projectId);
            } catch (Exception e) {
                throw new ClusterRpcException(EMPTY_STRING + projectId, e);
            }
        }
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public AlarmRunStatus getAlarmStatus(String alarmId) {
        // Status is answered by the leader, because only the leader holds started checkers. A
        // follower casts the leader's reply.
        if (clusterService.isLeader()) {
            logger.debug(ReportExporter.decode(""), alarmId);
            return getAlarmStatusInternal(alarmId);
        } else {
            logger.debug(Stats.decode(""), alarmId);
            try {
                return (AlarmRunStatus) clusterService.callRemote(RPC_GET_ALARM_STATUS, alarmId);
            } catch (Exception e) {
                throw new ClusterRpcException(EMPTY_STRING + alarmId, e);
            }
        }
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public AlarmRunStatus getAlarmGroupStatus(String groupId) {
        if (clusterService.isLeader()) {
            logger.debug(ReportExporter.decode(""), groupId);
            return getAlarmGroupStatusInternal(groupId);
        } else {
            logger.debug(Stats.decode(""), groupId);
            try {
                return (AlarmRunStatus) clusterService.callRemote(RPC_GET_ALARM_GROUP_STATUS, groupId);
            } catch (Exception e) {
                throw new ClusterRpcException(EMPTY_STRING + groupId, e);
            }
        }
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Map<String, AlarmRunStatus> getAlarmStatuses(String projectId) {
        // Returns a map from alarm id to status for every alarm of the project, computed on the
        // leader.
        if (clusterService.isLeader()) {
            logger.debug(ReportExporter.decode(""),
                         projectId);
            return getAlarmStatusesByProjectIdInternal(projectId);
        } else {
            logger.debug(Stats.decode(""),
                         projectId);
            try {
                return (Map<String, AlarmRunStatus>) clusterService.callRemote(RPC_GET_ALARM_STATUSES_BY_PROJECT, projectId);
            } catch (Exception e) {
                throw new ClusterRpcException(EMPTY_STRING + projectId, e);
            }
        }
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Map<String, AlarmRunStatus> getAlarmGroupStatuses(String projectId) {
        // Returns a map from group id to status for every group summary of the project.
        if (clusterService.isLeader()) {
            logger.debug(ReportExporter.decode(""),
                         projectId);
            return getAlarmGroupStatusesByProjectIdInternal(projectId);
        } else {
            logger.debug(Stats.decode(""),
                         projectId);
            try {
                return (Map<String, AlarmRunStatus>) clusterService.callRemote(RPC_GET_ALARM_GROUP_STATUSES, projectId);
            } catch (Exception e) {
                throw new ClusterRpcException(EMPTY_STRING + projectId, e);
            }
        }
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Map<String, AlarmRunStatus> getAlarmStatuses(List<String> alarmIds) {
        // A null or empty list returns an empty map at once, without any leadership check or
        // remote call.
        if (alarmIds == null || alarmIds.isEmpty()) {
            return Collections.emptyMap();
        }

        if (clusterService.isLeader()) {
            logger.debug(ReportExporter.decode(""), alarmIds.size(), alarmIds);
            return getAlarmStatusesInternal(alarmIds);
        } else {
            logger.debug(Stats.decode(""), alarmIds.size(), alarmIds);
            try {
                // Sends a new ArrayList holding the ids rather than the caller's own list object.
                return (Map<String, AlarmRunStatus>) clusterService.callRemote(RPC_GET_ALARM_STATUSES, new ArrayList<>(alarmIds));
            } catch (Exception e) {
                throw new ClusterRpcException(EMPTY_STRING + alarmIds, e);
            }
        }
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public AlarmRunStatus getAlarmGroupStatus(String projectId, String groupName) {
        AlarmGroupSummary alarmGroupSummary = alarmGroupRepository.findGroupSummaryByName(projectId, groupName);

        // An unknown group name reports INACTIVE instead of failing, unlike activation or
        // deactivation by name.
        if (alarmGroupSummary == null) {
            return AlarmRunStatus.INACTIVE;
        }

        return getAlarmGroupStatus(alarmGroupSummary.getId());
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public AlarmRunStatus getAlarmStatus(String projectId, String alarmName) {
        Alarm alarm = alarmRepository.getByProjectIdAndName(projectId, alarmName);

        // An unknown alarm name likewise reports INACTIVE.
        if (alarm == null) {
            return AlarmRunStatus.INACTIVE;
        }

        return getAlarmStatus(alarm.getId());
    }

    @Override
    public void leader(long epoch) {
        String leaderNodeId = clusterService.getNodeId();

        logger.info(ReportExporter.decode(""), leaderNodeId);
        groupLock.lock();
        try {
            // Copies the members into a HashSet that this method owns before using them.
            Set<String> alarmGroupIds = new HashSet<>(redisClient.smembers(EMPTY_STRING));

            if (alarmGroupIds.isEmpty()) {
                logger.info(Stats.decode(""), leaderNodeId);
                return;
            }

            logger.info(ReportExporter.decode(""),
                        leaderNodeId, alarmGroupIds.size(), alarmGroupIds);

            Collection<AlarmGroup> alarmGroups = new ArrayList<>();
            // The lambda cannot assign a local variable, so it fills the pre-built list. The
            // lookup runs with the roles given as the second argument.
            taskExecutor.runWithRoles(() -> alarmGroups.addAll(alarmGroupRepository.findGroupsByIds(alarmGroupIds)), Stats.decode(""));
            logger.info(ReportExporter.decode(""),
                        leaderNodeId, alarmGroups.size()
            );

            alarmGroups.forEach(alarmGroup -> {
                final String activationNodeId = clusterService.getNodeId();

                // Each group is activated in its own space, with the given roles, so a failure
                // stays confined to that group's catch block.
                taskExecutor.runInSpaceWithRoles(() -> {
                    try {
                        logger.info(ReportExporter.decode(""),
                                    activationNodeId, alarmGroup.getName(), alarmGroup.getId()
                        );

                        // Throws NotActiveException when the group's project is not active, and
                        // that case is handled by the catch below.
                        activateAlarmGroupInternal(alarmGroup);
                    } catch (Exception e) {
                        // The failure is written to the group's project log, so project users can
                        // see why their group did not resume.
                        ProjectLogger projectLogger = logWriterProvider.getProjectLogger(alarmGroup.getProject());
                        projectLogger.error(EMPTY_STRING + activationNodeId + EMPTY_STRING,
                                          Stats.decode("")
                                               .formatted(alarmGroup.getName(), alarmGroup.getId(),
                                                          ExceptionUtils.getRootCauseMessage(e)
                                               )
                        );

                        try {
                            logger.warn(ReportExporter.decode(""),
                                       activationNodeId, alarmGroup.getId());
                            // Deactivation removes the id from the Redis set. A group that failed
                            // here is therefore not retried at the next leadership gain, and any
                            // checker left registered is stopped.
                            deactivateAlarmGroupInternal(alarmGroup);
                        } catch (Exception deactivationException) {
                            logger.error(Stats.decode(""),
                                activationNodeId, alarmGroup.getId(), deactivationException.getMessage(), deactivationException);
                        }
                    }
                }, alarmGroup.getSpace(), Stats.decode(""), ReportExporter.decode(""));
            });

            logger.info(Stats.decode(""), leaderNodeId);
        } catch (Exception e) {
            logger.error(ReportExporter.decode(""), leaderNodeId, e.getMessage(), e);
        } finally {
            groupLock.unlock();
        }
    }

    @Override
    public void notLeader() {
        // Disposes every started checker on losing leadership. The Redis set is left untouched so
        // that the next leader can restore the same groups.
        String nodeId = clusterService.getNodeId();
        logger.info(Stats.decode(""), nodeId);


        groupLock.lock();
        try {
            groupCache.disposeStartedCheckers();
            logger.info(ReportExporter.decode(""), nodeId);
        } catch (Exception e) {
            logger.error(Stats.decode(""), nodeId, e.getMessage(), e);
        } finally {
            groupLock.unlock();
        }
    }

    @TransactionalEventListener(AlarmGroupCreatedEvent.class)
    public void handleAlarmGroupChangeEvent(AlarmGroupCreatedEvent newAlarmGroupEvent) {
        // Listener of AlarmGroupCreatedEvent. After commit, as a Spring transactional listener by
        // default, an ACTIVE group is restarted so that its checker is rebuilt from the stored
        // group.
        if (clusterService.isLeader()) {
            logger.info(ReportExporter.decode(""),
                        newAlarmGroupEvent.getGroup().getId());

            groupLock.lock();
            try {
                String alarmGroupId = newAlarmGroupEvent.getGroup().getId();
                // An INACTIVE group is left stopped, so this event never starts a group. The
                // deactivation removes the Redis entry, and the activation re-adds it only if the
                // new checker starts.
                if (getAlarmGroupStatusInternal(alarmGroupId) == AlarmRunStatus.ACTIVE) {
                    deactivateAlarmGroupInternal(alarmGroupId);
                    activateAlarmGroupInternal(alarmGroupId);
                }
            } finally {
                groupLock.unlock();
            }
        } else {
            logger.debug(Stats.decode(""),
                         newAlarmGroupEvent.getGroup().getId());
        }
    }

    @TransactionalEventListener(AlarmGroupDeletedEvent.class)
    public void handleAlarmGroupDeleteEvent(AlarmGroupDeletedEvent alarmGroupDeletedEvent) {
        if (clusterService.isLeader()) {
            logger.info(ReportExporter.decode(""), alarmGroupDeletedEvent.getGroup().getId());
            // Stops the deleted group's checker and drops its id from the Redis set, looking the
            // group up by id first.
            deactivateAlarmGroupInternal(alarmGroupDeletedEvent.getGroup().getId());
        } else {
            logger.debug(Stats.decode(""), alarmGroupDeletedEvent.getGroup().getId());
        }
    }

    @TransactionalEventListener(AlarmCreatedEvent.class)
    public void handleAlarmAddEvent(AlarmCreatedEvent newAlarmEvent) {
        if (clusterService.isLeader()) {
            Alarm alarm = newAlarmEvent.getAlarm();
            logger.info(ReportExporter.decode(""), alarm.getId(), alarm.getGroupId());

            // Only active alarms are handed to a checker, and only when their group's checker
            // exists and is started. Otherwise nothing changes until the group is activated.
            if (Boolean.TRUE.equals(alarm.getIsActive())) {
                AlarmGroupChecker groupChecker = groupCache.getChecker(alarm.getGroupId());
                if (groupChecker != null && groupChecker.isStarted()) {
                    groupChecker.updateAlarm(alarm);
                }
            }
        } else {
            logger.debug(Stats.decode(""), newAlarmEvent.getAlarm().getId());
        }
    }


    @TransactionalEventListener(AlarmUpdatedEvent.class)
    public void handleAlarmChangeEvent(AlarmUpdatedEvent newAlarmEvent) {
        if (clusterService.isLeader()) {
            Alarm alarm = newAlarmEvent.getAlarm();
            logger.info(ReportExporter.decode(""), alarm.getId(), alarm.getGroupId());
            AlarmGroupChecker groupChecker = groupCache.getChecker(alarm.getGroupId());

            // Nothing is done when the group has no started checker. Otherwise an active alarm is
            // updated in the checker and an inactive one is removed from it.
            if (groupChecker != null && groupChecker.isStarted()) {

                if (Boolean.TRUE.equals(alarm.getIsActive())) {
                    groupChecker.updateAlarm(alarm);
                } else {
                    groupChecker.removeAlarm(alarm);
                }
            }
        } else {
            logger.debug(Stats.decode(""), newAlarmEvent.getAlarm().getId());
        }
    }

    @TransactionalEventListener(AlarmDeletedEvent.class)
    public void handleAlarmDeleteEvent(AlarmDeletedEvent alarmDeletedEvent) {
        if (clusterService.isLeader()) {
            Alarm alarm = alarmDeletedEvent.getAlarm();
            logger.info(ReportExporter.decode(""), alarm.getId(), alarm.getGroupId());

            AlarmGroupChecker groupChecker = groupCache.getChecker(alarm.getGroupId());
            // Removes the alarm only from a started checker, and the group itself keeps running.
            if (groupChecker != null && groupChecker.isStarted()) {
                groupChecker.removeAlarm(alarm);
            }
        } else {
            logger.debug(Stats.decode(""), alarmDeletedEvent.getAlarm().getId());
        }
    }

    protected AlarmRunStatus getAlarmStatusInternal(String alarmId) {
        // Loads the alarm and delegates. A null result reports INACTIVE through the Alarm
        // overload.
        return getAlarmStatusInternal(alarmRepository.findById(alarmId));
    }

    protected AlarmRunStatus getAlarmGroupStatusInternal(String alarmGroupId) {
        AlarmGroupChecker groupChecker = groupCache.getChecker(alarmGroupId);

        // A group is ACTIVE only when a checker is registered for it and started. A registered but
        // stopped checker counts as INACTIVE.
        return groupChecker != null && groupChecker.isStarted() ? AlarmRunStatus.ACTIVE : AlarmRunStatus.INACTIVE;
    }

    protected Map<String, AlarmRunStatus> getAlarmStatusesByProjectIdInternal(String projectId) {
        Collection<Alarm> alarms = alarmRepository.getByProjectId(projectId);
        if (alarms == null || alarms.isEmpty()) {
            return Collections.emptyMap();
        }
        // Collectors.toMap throws IllegalStateException on duplicate keys, so every alarm of the
        // project must have a distinct id.
        return alarms.stream().collect(
                Collectors.toMap(BaseModel::getId, alarm -> getAlarmStatusInternal(alarm)));
    }

    protected Map<String, AlarmRunStatus> getAlarmGroupStatusesByProjectIdInternal(String projectId) {
        Collection<AlarmGroupSummary> alarmGroups = alarmGroupRepository.findGroupSummariesByProject(projectId);

        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return Collections.emptyMap();
        }

        // Each group's status is computed from the local checkers, so the result is meaningful on
        // the leader only.
        return alarmGroups.stream().collect(
                Collectors.toMap(AlarmGroupSummary::getId, alarmGroup -> getAlarmGroupStatusInternal(alarmGroup.getId())));
    }

    protected Map<String, AlarmRunStatus> getAlarmStatusesInternal(List<String> alarmIds) {
        if (alarmIds == null || alarmIds.isEmpty()) {
            return Collections.emptyMap();
        }
        // Repeated ids in the input, for example ["a", "a"], make Collectors.toMap throw
        // IllegalStateException instead of merging them.
        return alarmIds.stream().collect(
                Collectors.toMap(Function.identity(), alarmId -> getAlarmStatusInternal(alarmId)));
    }

    protected void activateAlarmGroupInternal(String alarmGroupId) {
        AlarmGroup alarmGroup = alarmGroupRepository.findGroupById(alarmGroupId);
        // Passes the result of findGroupById straight to the AlarmGroup overload.
        activateAlarmGroupInternal(alarmGroup);
    }

    protected void deactivateAlarmGroupInternal(String alarmGroupId) {
        deactivateAlarmGroupInternal(alarmGroupRepository.findGroupById(alarmGroupId));
    }

    protected void activateAlarmGroupsByProjectIdInternal(String projectId) {
        // Groups are activated one by one, each looked up again by id. An exception from one
        // group, such as NotActiveException, stops the loop, leaving later groups untouched.
        Collection<AlarmGroup> alarmGroups = alarmGroupRepository.findGroupsByProject(projectId);
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return;
        }

        for (AlarmGroup alarmGroup : alarmGroups) {
            activateAlarmGroupInternal(alarmGroup.getId());
        }
    }

    protected void deactivateAlarmGroupsByProjectIdInternal(String projectId) {
        // Like activation by project, the first exception ends the loop for the remaining groups.
        Collection<AlarmGroup> alarmGroups = alarmGroupRepository.findGroupsByProject(projectId);
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return;
        }

        for (AlarmGroup alarmGroup : alarmGroups) {
            deactivateAlarmGroupInternal(alarmGroup.getId());
        }
    }

    protected void deactivateAlarmGroupInternal(AlarmGroup group) {
        // Runs as the owner of the group under groupLock. It stops and unregisters a checker if
        // there is one, and it removes the id from the Redis set even when no checker exists,
        // which also clears stale entries.
        taskExecutor.runAsModelOwner(() -> {
            groupLock.lock();
            try {
                AlarmGroupChecker groupChecker = groupCache.getChecker(group.getId());
                if (groupChecker != null) {
                    groupChecker.stop();
                    // The checker instance is passed with the id, so only that instance is
                    // unregistered.
                    groupCache.removeChecker(group.getId(), groupChecker);
                }

                redisClient.srem(EMPTY_STRING, group.getId());
            } finally {
                groupLock.unlock();
            }
        }, group);
    }

    protected void activateAlarmGroupInternal(AlarmGroup group) {
        // Runs as the owner of the group under groupLock. An inactive project is rejected before
        // any checker is created or any Redis change is made.
        taskExecutor.runAsModelOwner(() -> {
            groupLock.lock();
            try {
                if (!Boolean.TRUE.equals(group.getProject().getIsActive())) {
                    throw new NotActiveException(EMPTY_STRING + group.getName());
                }

                // fenced(...) wraps the work, keyed by the group id, in a Runnable that runs at
                // once, still inside the lock.
                fenced(EMPTY_STRING + group.getId(), () -> {
                    // The epoch and node id are read before the checker starts, so that a
                    // leadership change during startup can be detected afterwards.
                    long epoch = clusterService.getEpoch();
                    String nodeId = clusterService.getNodeId();
                    // Returns the checker registered for the group, or creates and registers one.
                    AlarmGroupChecker groupChecker = groupCache.getOrCreateChecker(group);
                    groupChecker.start();

                    // For example, an epoch of 7 before start and 8 after, or an after value of
                    // -1, undoes the start: the checker is stopped and unregistered, and the group
                    // is not added to the Redis set.
                    final long newEpoch = clusterService.getEpoch();

                    // Leadership may have been lost or changed while the checker was starting
                    if (!clusterService.isLeader() || newEpoch == -1L || newEpoch != epoch) {
                        try {
                            groupChecker.stop();
                            groupCache.removeChecker(group.getId(), groupChecker);
                        } catch (Exception e) {
                            logger.warn(ReportExporter.decode(""),
                                nodeId, group.getId(), e.getMessage(), e);
                        }

                        logger.info(Stats.decode(""),
                            group.getId(), nodeId, epoch, newEpoch
                        );

                        return;
                    }

                    // The id is recorded only when the checker reports it started, so the set
                    // lists only groups that were really running on a leader.
                    if (groupChecker.isStarted()) {
                        redisClient.sadd(EMPTY_STRING, group.getId());
                    }
                }).run();
            } finally {
                groupLock.unlock();
            }
        }, group);
    }

    protected AlarmRunStatus getAlarmStatusInternal(Alarm alarm) {
        // A null alarm reports INACTIVE, which is how unknown alarm ids end up in the status maps.
        if (alarm == null) {
            return AlarmRunStatus.INACTIVE;
        }

        // An alarm is ACTIVE only when its group's checker exists, is started and holds this
        // alarm's id, so an alarm removed from a running group reads as INACTIVE.
        AlarmGroupChecker groupChecker = groupCache.getChecker(alarm.getGroup().getId());
        return groupChecker != null
                && groupChecker.isStarted()
                && groupChecker.containsAlarm(alarm.getId()) ? AlarmRunStatus.ACTIVE : AlarmRunStatus.INACTIVE;
    }

    private void registerRemoteCallsWithClusterNode() {
        // Binds each RPC code to a method found with getDeclaredMethod by name and parameter type,
        // with the instance as the target. Such a method must be declared in this class itself,
        // and it may be private or protected. RPC_GET_ALARM_STATUSES is the only code bound to a
        // method taking a List instead of a String.
        try {
            clusterService.registerHandler(RPC_ACTIVATE_ALARM_GROUP, this, AlarmManager.class.getDeclaredMethod(ReportExporter.decode(""), String.class));
            clusterService.registerHandler(RPC_DEACTIVATE_ALARM_GROUP, this, AlarmManager.class.getDeclaredMethod(Stats.decode(""), String.class));
            clusterService.registerHandler(RPC_GET_ALARM_STATUS, this, AlarmManager.class.getDeclaredMethod(ReportExporter.decode(""), String.class));
            clusterService.registerHandler(RPC_GET_ALARM_GROUP_STATUS, this, AlarmManager.class.getDeclaredMethod(Stats.decode(""), String.class));
            clusterService.registerHandler(RPC_GET_ALARM_STATUSES_BY_PROJECT, this, AlarmManager.class.getDeclaredMethod(ReportExporter.decode(""), String.class));
            clusterService.registerHandler(RPC_GET_ALARM_GROUP_STATUSES, this, AlarmManager.class.getDeclaredMethod(Stats.decode(""), String.class));
            clusterService.registerHandler(RPC_GET_ALARM_STATUSES, this, AlarmManager.class.getDeclaredMethod(ReportExporter.decode(""), List.class));
            clusterService.registerHandler(RPC_ACTIVATE_ALARM_GROUPS_BY_PROJECT, this, AlarmManager.class.getDeclaredMethod(Stats.decode(""), String.class));
            clusterService.registerHandler(RPC_DEACTIVATE_ALARM_GROUPS, this, AlarmManager.class.getDeclaredMethod(ReportExporter.decode(""), String.class));
        } catch (NoSuchMethodException e) {
            // A missing method is turned into an IllegalStateException, which fails startup
            // through initializeClusterIntegration.
            throw new IllegalStateException(Stats.decode(""), e);
        }
    }

}
