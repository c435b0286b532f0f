/*
 * Keeps at most one AlarmGroupChecker per alarm group id, in a concurrent map. Each checker is
 * built from the services injected in the constructor plus the group it checks. Callers fetch or
 * create a checker, then look it up, test for it or remove it by id. disposeStartedCheckers stops
 * every started checker and drops it from the map. The map is shared by all callers, so its
 * operations on a key are atomic, but a checker's own start and stop are left to the caller.
 */
package com.garritia.mono.alarm.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

/**
 * Creates and keeps the checkers of alarm groups.
 */
@Configuration
public class AlarmCheckerFactory {

    private final JobScheduler jobService;
    private final FiredAlarmService alarmContext;
    private final VariableValueService connectionManager;
    private final LogConfig logService;
    private final ScriptRunner scriptService;
    private final ObjectMapper objectMapper;
    private final AlarmService alarmRepository;
    /**
     * Keyed by group id; holds checkers whether or not they are started, so hasChecker and
     * getChecker do not tell whether a scan job is running.
     */
    private final Map<String, AlarmGroupChecker> checkers  = new ConcurrentHashMap<>();

    /**
     * Returns or creates default checker with given group
     *
     * @param group - target group
     * @return - found/created checker
     */
    AlarmGroupChecker getOrCreateChecker(AlarmGroup group) {
        // ConcurrentHashMap runs the factory at most once per absent key, so concurrent calls for
        // one id share a checker. A later call with a changed group object for the same id still
        // returns the checker built from the earlier group, and the checker returned here is not
        // yet started.
        return checkers.computeIfAbsent(group.getId(), grp -> createGroupChecker(group));
    }

    /**
     * Stops/unschedules actual checker processes and clears all references.
     */
    void disposeStartedCheckers() {
        // Iterates over a snapshot of the ids, so entries removed or added by other threads during
        // the loop do not change which ids are visited.
        new ArrayList<>(checkers.keySet()).forEach(groupId -> {
            AlarmGroupChecker checker;
            // Another thread may have removed this id since the snapshot was taken; such ids are
            // skipped.
            if ((checker = checkers.get(groupId)) == null) {
                return;
            }
            try {
                if (checker.isStarted()) {
                    checker.stop();
                }
                // The two-argument remove deletes only while the id still maps to this same
                // checker, so a replacement registered meanwhile survives; if stop throws, the
                // remove is skipped and the checker stays in the map.
                checkers.remove(groupId, checker);
            } catch (Exception e) {
            }
        });
    }

    @Bean
    @Scope("prototype")
    AlarmGroupChecker createGroupChecker(AlarmGroup group) {
        // Prototype scope means each call yields a new instance that receives the shared services
        // and the given group.
        return new AlarmGroupChecker(jobService, alarmContext, connectionManager,
                logService, scriptService, objectMapper, alarmRepository, group);
    }
    AlarmGroupChecker getChecker(String groupId) {
        return checkers.get(groupId);
    }
    void removeChecker(String groupId, AlarmGroupChecker checker) {
        // Removes only when the id is still mapped to the given checker instance; a different
        // checker under the same id is left in place.
        checkers.remove(groupId, checker);
    }

    boolean hasChecker(String groupId) {
        return checkers.containsKey(groupId);
    }

    public AlarmCheckerFactory(JobScheduler jobService, FiredAlarmService alarmContext,
                               VariableValueService connectionManager, LogConfig logService,
                               ScriptRunner scriptService, ObjectMapper objectMapper, AlarmService alarmRepository) {
        this.jobService = jobService;
        this.alarmContext = alarmContext;
        this.connectionManager = connectionManager;
        this.logService = logService;
        this.scriptService = scriptService;
        this.objectMapper = objectMapper;
        this.alarmRepository = alarmRepository;
    }
}
