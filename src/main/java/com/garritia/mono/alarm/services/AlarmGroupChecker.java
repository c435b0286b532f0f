/*
 * Runs the checks of one alarm group. On start it builds separate analog, digital and custom
 * checkers from the group's active alarms in AlarmService. It then registers one periodic job that
 * calls their runChecks in that order, once per group scan interval. stop only unschedules the
 * job; a later start builds fresh checkers and a new job. updateAlarm and removeAlarm route an
 * alarm to the inner checker for its subtype, and these inner checkers exist only after start has
 * run at least once. The mutating methods are synchronized on the instance, while the volatile
 * started flag lets isStarted read without the lock.
 */
package com.garritia.mono.alarm.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.secret.model.EncryptedSecrets;
import com.garritia.mono.shared.exceptions.MismatchException;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Represents a group checker job with its inner checkers. It is the facade of group and inner checkers
 * for {@link AlarmCheckerFactory}
 */
class AlarmGroupChecker {

    private final AlarmGroup group;
    private Job scanJob;
    private final FiredAlarmService alarmContext;
    private final VariableValueService connectionManager;
    private final LogConfig logService;
    private final ScriptRunner scriptService;
    private final ObjectMapper objectMapper;
    private final JobScheduler jobService;
    private final AlarmService alarmRepository;
    /**
     * Volatile so isStarted, which is not synchronized, sees the value last written by start or
     * stop from any thread.
     */
    private volatile boolean started;
    /**
     * The three inner checkers are null until the first start and are replaced with new instances
     * on each restart after a stop.
     */
    private AnalogAlarmChecker analogChecker;
    private DigitalAlarmChecker digitalChecker;
    private CustomAlarmChecker customChecker;

    /**
     * Creates the inner checkers and registers a periodic group scan job to the job scheduler
     */
    synchronized void start() {
        if (!started) {
            // Each factory method queries the repository on its own, so a start makes three
            // getActiveByGroupId calls and filters the result by subtype.
            analogChecker = createAnalogChecker();
            digitalChecker = createDigitalChecker();
            customChecker = createCustomChecker();
            // The job name is the group name formatted into a template, and the period comes from
            // the group: a scan time of 5000 ms gives a Duration of 5 seconds between runs.
            this.scanJob = jobService.createDefaultPeriodicJob(group.getProject(),
                    SecurityConstants.m_KDa("").formatted(group.getName()),
                    () -> {
                        // The lambda reads the checker fields when it runs, so it uses the
                        // checkers created by this start call.
                        analogChecker.runChecks();
                        digitalChecker.runChecks();
                        customChecker.runChecks();
                    },
                    Duration.ofMillis(group.getScanTimeInMillis()));
            // Set only after the job is created; if createDefaultPeriodicJob throws, started stays
            // false and the next start retries with new checkers.
            started = true;
        }
    }

    synchronized void removeAlarm(Alarm alarm) {
        // Alarms of any other subtype are ignored; unlike updateAlarm, this does not check
        // started, so it relies on the inner checkers having been built.
        if (alarm instanceof AnalogAlarm) {
            analogChecker.removeAlarm(alarm.getId());
        } else if (alarm instanceof DigitalAlarm) {
            digitalChecker.removeAlarm(alarm.getId());
        } else if (alarm instanceof CustomAlarm) {
            customChecker.removeAlarm(alarm.getId());
        }
    }

    /**
     * Unschedules the job from the job scheduler
     */
    synchronized void stop() {
        if (started) {
            // The inner checkers are kept after unscheduling, so containsAlarm still answers from
            // the last started state.
            jobService.unschedule(scanJob);
            started = false;
        }
    }

    /**
     * Tells whether the group scan job is scheduled.
     * @return True if the checker has been started and not stopped since
     */
    boolean isStarted() {
        return started;
    }

    synchronized void updateAlarm(Alarm alarm) {
        var groupId = group.getId();
        // The group check comes before the started check, so an alarm of another group is rejected
        // with MismatchException even while the checker is stopped.
        if (!alarm.getGroupId().equals(groupId)) {
            throw new MismatchException(EncryptedSecrets.m_Bf(""));
        }
        // While stopped, updates are dropped; the next start rebuilds the inner checkers from the
        // repository instead.
        if (!started) {
            return;
        }
        if (alarm instanceof AnalogAlarm analog) {
            analogChecker.updateAlarm(analog);
        } else if (alarm instanceof DigitalAlarm digital) {
            digitalChecker.updateAlarm(digital);
        } else if (alarm instanceof CustomAlarm custom) {
            customChecker.updateAlarm(custom);
        }
    }

    boolean containsAlarm(String alarmId) {
        // Short-circuits in analog, digital, custom order and needs the inner checkers to exist,
        // that is, start must have run once.
        return analogChecker.containsAlarm(alarmId) ||
               digitalChecker.containsAlarm(alarmId) ||
               customChecker.containsAlarm(alarmId);
    }

    public AlarmGroupChecker(JobScheduler jobService, FiredAlarmService alarmContext,
                             VariableValueService connectionManager, LogConfig logService,
                             ScriptRunner scriptService, ObjectMapper objectMapper,
                             AlarmService alarmRepository, AlarmGroup group) {
        this.jobService = jobService;
        this.alarmContext = alarmContext;
        this.connectionManager = connectionManager;
        this.logService = logService;
        this.scriptService = scriptService;
        this.objectMapper = objectMapper;
        this.alarmRepository = alarmRepository;
        this.group = group;
    }

    /**
     * Pulls analog alarms from repository
     * @return AnalogAlarm checker with analog alarms
     */
    private AnalogAlarmChecker createAnalogChecker() {
        // The filter keeps only AnalogAlarm instances from the group's active alarms, so the other
        // subtypes go to their own checkers.
        List<AnalogAlarm> analogAlarms = alarmRepository.getActiveByGroupId(this.group.getId())
                .stream()
                .filter(AnalogAlarm.class::isInstance)
                .map(AnalogAlarm.class::cast)
                .collect(Collectors.toList());
        return new AnalogAlarmChecker(alarmContext, connectionManager, logService, group, analogAlarms);
    }

    /**
     * Pulls digital alarms from repository
     * @return DigitalAlarm checker with digital alarms
     */
    private DigitalAlarmChecker createDigitalChecker() {
        List<DigitalAlarm> digitalAlarms = alarmRepository.getActiveByGroupId(this.group.getId())
                .stream()
                .filter(DigitalAlarm.class::isInstance)
                .map(DigitalAlarm.class::cast)
                .collect(Collectors.toList());
        return new DigitalAlarmChecker(alarmContext, connectionManager, logService, group, digitalAlarms);
    }

    /**
     * Pulls custom alarms from repository
     * @return CustomAlarm checker with custom alarms
     */
    private CustomAlarmChecker createCustomChecker() {
        List<CustomAlarm> customAlarms = alarmRepository.getActiveByGroupId(this.group.getId())
                .stream()
                .filter(CustomAlarm.class::isInstance)
                .map(CustomAlarm.class::cast)
                .collect(Collectors.toList());
        return new CustomAlarmChecker(alarmContext, connectionManager, logService, scriptService,
                objectMapper, group, customAlarms);
    }
}
