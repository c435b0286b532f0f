/*
 * Base of the per-kind checkers of one group. A subclass implements checkAlarms. runChecks calls
 * it, passes any results to FiredAlarmService.processCheckedAlarms, and logs a failure against the
 * group instead of throwing. The alarm list can be changed through updateAlarm and removeAlarm
 * while checks are running.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.log.services.LogConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Checks the alarms of one kind in a group and hands the results to the {@link FiredAlarmService}.
 *
 * @param <T> kind of the alarms
 */
abstract class AbstractAlarmChecker<T extends Alarm> {

    protected final FiredAlarmService firedAlarmService;
    protected final VariableValueService variableValueService;
    protected final LogConfig logConfig;
    protected final AlarmGroup group;
    protected final List<T> alarms;

    AbstractAlarmChecker(FiredAlarmService firedAlarmService, VariableValueService variableValueService,
                         LogConfig logConfig, AlarmGroup group, List<T> alarms) {
        this.firedAlarmService = firedAlarmService;
        this.variableValueService = variableValueService;
        this.logConfig = logConfig;
        this.group = group;
        // Copies the list into a CopyOnWriteArrayList, so adding or removing an alarm during a
        // check does not break an iteration already in progress; the caller's list is not shared.
        this.alarms = new CopyOnWriteArrayList<>(alarms);
    }

    /**
     * Checks every alarm against the current values.
     *
     * @return the results of the checks
     */
    abstract List<CheckedAlarm> checkAlarms();

    /**
     * Checks the alarms and processes the results.
     */
    void runChecks() {
        // Any exception from checking or processing is caught and logged with the group's name, so
        // one failed pass does not propagate out of runChecks.
        try {
            List<CheckedAlarm> checkedAlarms = checkAlarms();
            // An empty result skips the fired alarm service entirely.
            if (!checkedAlarms.isEmpty()) {
                firedAlarmService.processCheckedAlarms(group, checkedAlarms);
            }
        } catch (Exception e) {
            logError(group.getName(), e);
        }
    }

    void updateAlarm(T alarm) {
        // Removing by id before adding keeps at most one entry per id; the updated alarm moves to
        // the end of the list.
        removeAlarm(alarm.getId());
        alarms.add(alarm);
    }

    void removeAlarm(String alarmId) {
        // Compares ids with equals on the stored alarm's id, so an alarm with a null id here would
        // throw.
        alarms.removeIf(alarm -> alarm.getId().equals(alarmId));
    }

    boolean containsAlarm(String alarmId) {
        return alarms.stream().anyMatch(alarm -> alarm.getId().equals(alarmId));
    }

    /**
     * Behaves the same as logError.
     */
    void log(String message, Exception e) {
        logError(message, e);
    }

    void logError(String message, Exception e) {
        // Writes to the logger of the group's project under the group's name, and appends the root
        // cause message to the given text.
        logConfig.getProjectLogger(group.getProject()).error(group.getName(),
                message + " " + ExceptionUtils.getRootCauseMessage(e));
    }

    void logWarning(String message) {
        logConfig.getProjectLogger(group.getProject()).warn(group.getName(), message);
    }
}
