package com.garritia.mono.script.api;

import com.garritia.mono.alarm.status.AlarmRunStatus;
import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.FiredAlarmDto;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * The interface Alarm api.
 */
public interface AlarmApi extends Api {

    /**
     * Acknowledge alarm.
     *
     * @param alarmId         the alarm id
     * @param firedAlarmType  the fired alarm type
     * @param onTime          the on time
     * @param acknowledgeUser the acknowledge user
     */
    void acknowledgeAlarm(String alarmId, String firedAlarmType, long onTime, String acknowledgeUser);

    /**
     * Acknowledge alarm.
     *
     * @param projectName     the project name
     * @param alarmId         the alarm id
     * @param firedAlarmType  the fired alarm type
     * @param onTime          the on time
     * @param acknowledgeUser the acknowledge user
     */
    void acknowledgeAlarm(String projectName, String alarmId, String firedAlarmType, long onTime, String acknowledgeUser);

    /**
     * Acknowledge alarm.
     *
     * @param firedAlarmDto   the fired alarm dto
     * @param acknowledgeUser the acknowledge user
     */
    void acknowledgeAlarm(FiredAlarmDto firedAlarmDto, String acknowledgeUser);

    /**
     * Comment alarm.
     *
     * @param firedAlarmDto the fired alarm dto
     * @param comment       the comment
     */
    void commentAlarm(FiredAlarmDto firedAlarmDto, String comment);

    /**
     * Show alarm set values form.
     *
     * @param alarmName the alarm name
     */
    void showAlarmSetValuesForm(String alarmName);

    /**
     * Deactivate alarm group.
     *
     * @param groupName the group name
     */
    void deactivateAlarmGroup(String groupName);

    /**
     * Activate alarm group.
     *
     * @param groupName the group name
     */
    void activateAlarmGroup(String groupName);

    /**
     * Deactivate alarm group.
     *
     * @param project the project
     * @param groupName the group name
     */
    void deactivateAlarmGroup(String project, String groupName);

    /**
     * Activate alarm group.
     *
     * @param project the project
     * @param groupName the group name
     */
    void activateAlarmGroup(String project, String groupName);

    /**
     * Force off alarm.
     *
     * @param firedAlarmDto the fired alarm dto
     */
    void forceOffAlarm(FiredAlarmDto firedAlarmDto);

    /**
     * Gets last fired alarms.
     *
     * @param page the page
     * @param size the size
     * @return the last fired alarms
     */
    Collection<FiredAlarmDto> getLastFiredAlarms(Integer page, Integer size);

    /**
     * Gets last fired alarms by part in pages.
     *
     * @param part the part
     * @param page the page
     * @param size the size
     * @return the last fired alarms by part in pages
     */
    Collection<FiredAlarmDto> getLastFiredAlarmsByPartInPages(String part, Integer page, Integer size);

    /**
     * Gets last fired alarms by part in pages.
     *
     * @param projectId the project id
     * @param part      the part
     * @param page      the page
     * @param size      the size
     * @return the last fired alarms by part in pages
     */
    Collection<FiredAlarmDto> getLastFiredAlarmsByPartInPages(String projectId, String part, Integer page, Integer size);

    /**
     * Gets last fired alarms.
     *
     * @param page the page
     * @param size the size
     * @return the last fired alarms
     */
    Collection<FiredAlarmDto> getLastFiredAlarms(String projectId, Integer page, Integer size);

    /**
     * Gets last fired alarm.
     *
     * @param pageIndex the page index
     * @return the last fired alarm
     */
    FiredAlarmDto getLastFiredAlarm(Integer pageIndex);

    /**
     * Gets last fired alarm.
     *
     * @param projectName the project id
     * @param pageIndex   the page index
     * @return the last fired alarm
     */
    FiredAlarmDto getLastFiredAlarm(String projectName, Integer pageIndex);

    /**
     * Gets alarm.
     *
     * @param alarmName the alarm name
     * @return the alarm
     */
    Alarm getAlarm(String alarmName);

    /**
     * Update alarm.
     *
     * @param alarmName    the alarm name
     * @param updatedAlarm the updated alarm
     */
    void updateAlarm(String alarmName, Alarm updatedAlarm);

    /**
     * Gets last fired alarms by date.
     *
     * @param startTime          the start time
     * @param endTime            the end time
     * @param includeAcknowledge the include acknowledge
     * @param limit              the limit
     * @return the last fired alarms by date
     */
    Collection<FiredAlarmDto> getLastFiredAlarmsByDate(Date startTime,
                                                       Date endTime,
                                                       boolean includeAcknowledge,
                                                       Integer limit);

    /**
     * Gets last fired alarms by date.
     *
     * @param projectName        the project name
     * @param startTime          the start time
     * @param endTime            the end time
     * @param includeAcknowledge the include acknowledge
     * @param limit              the limit
     * @return the last fired alarms by date
     */
    Collection<FiredAlarmDto> getLastFiredAlarmsByDate(String projectName,
                                                       Date startTime,
                                                       Date endTime,
                                                       boolean includeAcknowledge,
                                                       Integer limit);

    /**
     * Gets alarm group.
     *
     * @param groupName the group name
     * @return the alarm group
     */
    AlarmGroup getAlarmGroup(String groupName);

    /**
     * Gets alarm group.
     *
     * @param project   the project name
     * @param groupName the group name
     * @return the alarm group
     */
    AlarmGroup getAlarmGroup(String project, String groupName);

    /**
     * Gets alarm status.
     *
     * @param alarmName the alarm name
     * @return the alarm status
     */
    AlarmRunStatus getAlarmStatus(String alarmName);

    /**
     * Gets alarm status.
     *
     * @param project the project id
     * @param alarmName specified alarm name
     * @return the alarm status
     */
    AlarmRunStatus getAlarmStatus(String project, String alarmName);

    /**
     * Gets alarm group status.
     *
     * @param groupName the group name
     * @return the alarm group status
     */
    AlarmRunStatus getAlarmGroupStatus(String groupName);

    /**
     * Gets alarm group status.
     *
     * @param project the project id
     * @param groupName specified group name
     * @return the alarm group status
     */
    AlarmRunStatus getAlarmGroupStatus(String project, String groupName);

    /**
     * Get last on fired alarms' info by group name map.
     *
     * @param groupName the group name
     * @return the map
     */
    Map<String, Object> getLastOnFiredAlarmsInfoByGroupName(String groupName);

    /**
     * Gets last fired alarms.
     *
     * @param includeAcknowledgedAlarms include acknowledged alarms.
     * @return the last fired alarms
     */
    Collection<FiredAlarmDto> getAlarmLastFiredAlarms(boolean includeAcknowledgedAlarms);

    /**
     * Gets last fired alarms of a project.
     *
     * @param projectName               the project name
     * @param includeAcknowledgedAlarms the include acknowledged alarms
     * @return the last fired alarms of a project
     */
    Collection<FiredAlarmDto> getAlarmLastFiredAlarms(String projectName, boolean includeAcknowledgedAlarms);

    /**
     * Get alarm last fired alarms by name.
     *
     * @param alarmNames                the alarm names
     * @param includeAcknowledgedAlarms the include acknowledged alarms
     * @return the map
     */
    Map<String, FiredAlarmDto> getAlarmLastFiredAlarmsByName(String[] alarmNames, boolean includeAcknowledgedAlarms);

    /**
     * Gets last fired alarm.
     *
     * @param pageIndex   the page index
     * @param activeAlarm the active alarm
     * @return the last fired alarm
     */
    FiredAlarmDto getLastFiredAlarm(Integer pageIndex, boolean activeAlarm);

    /**
     * Gets last fired alarm.
     *
     * @param projectName the project name
     * @param pageIndex   the page index
     * @param activeAlarm the active alarm
     * @return the last fired alarm
     */
    FiredAlarmDto getLastFiredAlarm(String projectName, Integer pageIndex, boolean activeAlarm);

    /**
     * Gets last fired alarms.
     *
     * @param page                   the page
     * @param size                   the size
     * @param includeAcknowledgedAlarms the include acknowledged alarms
     * @return the last fired alarms
     */
    Collection<FiredAlarmDto> getLastFiredAlarms(Integer page, Integer size, boolean includeAcknowledgedAlarms);

    /**
     * Gets last fired alarms.
     *
     * @param projectName               the project name
     * @param page                      the page
     * @param size                      the size
     * @param includeAcknowledgedAlarms the include acknowledged alarms
     * @return the last fired alarms
     */
    Collection<FiredAlarmDto> getLastFiredAlarms(String projectName, Integer page, Integer size, boolean includeAcknowledgedAlarms);

}
