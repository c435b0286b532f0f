/*
 * Script-facing alarm operations bound to one project and one client session, both given at
 * construction. Overloads without a project name act on the bound projectId, while overloads
 * taking a project name first resolve it through ProjectService and then call the same
 * AlarmManager, FiredAlarmService or AlarmGroupService method with the resolved id. Read overloads
 * that use findByName fall back to null, an empty list or AlarmRunStatus.UNKNOWN when no project
 * matches. The acknowledge and group activation overloads use getByName instead and read its id
 * directly. The current user from CurrentUserService is the actor for force-off and the recipient
 * of the set-values form notification.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.alarm.status.AlarmRunStatus;
import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.alarm.model.FiredAlarmFilter;
import com.garritia.mono.alarm.services.AlarmManager;
import com.garritia.mono.alarm.services.AlarmService;
import com.garritia.mono.alarm.services.FiredAlarmService;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.PageRequest;

/**
 * The type Alarm api.
 */
public class AlarmApiImpl implements AlarmApi {

    /**
     * Project used by every overload that takes no project name; it is fixed for the life of this
     * object.
     */
    private final String projectId;
    private final CurrentUserService authService;
    private final AlarmManager alarmManager;
    private final AlarmService alarmServiceFacade;
    private final FiredAlarmService firedAlarmService;
    private final AlarmGroupService alarmGroupService;
    private final ProjectService projectService;
    private final SseNotificationService notificationService;
    /**
     * Client session that receives the set-values form notification; no other method reads it.
     */
    private final String sessionId;

    /**
     * Stores the collaborators as given with no null checks, so a null service only fails when a
     * method that uses it is called.
     */
    public AlarmApiImpl(AlarmManager alarmManager,
                        AlarmService alarmServiceFacade,
                        FiredAlarmService firedAlarmService,
                        AlarmGroupService alarmGroupService,
                        ProjectService projectService, SseNotificationService notificationService,
                        CurrentUserService authService,
                        String projectId,
                        String sessionId) {
        this.alarmManager = alarmManager;
        this.alarmServiceFacade = alarmServiceFacade;
        this.firedAlarmService = firedAlarmService;
        this.alarmGroupService = alarmGroupService;
        this.projectService = projectService;
        this.notificationService = notificationService;
        this.authService = authService;
        this.projectId = projectId;
        this.sessionId = sessionId;
    }

    @Override
    public void acknowledgeAlarm(String alarmId, String firedAlarmType, long onTime, String acknowledgeUser) {
        // Builds a DTO with only project, alarm id, type and on-time set, leaving every other
        // field at its default. onTime is taken as milliseconds since the epoch, as new Date(long)
        // expects.
        final var firedAlarm = new FiredAlarmDto();
        firedAlarm.setProjectId(this.projectId);
        firedAlarm.setAlarmId(alarmId);
        firedAlarm.setFiredAlarmType(firedAlarmType);
        firedAlarm.setOnTime(new Date(onTime));
        firedAlarmService.acknowledgeAlarm(firedAlarm, acknowledgeUser);
    }

    @Override
    public void acknowledgeAlarm(String projectName, String alarmId, String firedAlarmType, long onTime, String acknowledgeUser) {
        // Resolves the project with getByName and reads its id with no null check, unlike the
        // findByName overloads below; the outcome for an unknown name is decided by
        // ProjectService.
        Project project = projectService.getByName(projectName);
        final var firedAlarm = new FiredAlarmDto();
        firedAlarm.setProjectId(project.getId());
        firedAlarm.setAlarmId(alarmId);
        firedAlarm.setFiredAlarmType(firedAlarmType);
        firedAlarm.setOnTime(new Date(onTime));
        firedAlarmService.acknowledgeAlarm(firedAlarm, acknowledgeUser);
    }

    @Override
    public void acknowledgeAlarm(FiredAlarmDto firedAlarmDto, String acknowledgeUser) {
        // Passes the caller's DTO through unchanged, so its project id is whatever the caller set,
        // not this object's projectId.
        firedAlarmService.acknowledgeAlarm(firedAlarmDto, acknowledgeUser);
    }

    @Override
    public void commentAlarm(FiredAlarmDto firedAlarmDto, String comment) {
        // Delegates as is; no project id or user is added here.
        firedAlarmService.commentAlarm(firedAlarmDto, comment);
    }

    @Override
    public void showAlarmSetValuesForm(String alarmName) {
        // Payload for the SET_VALUES_FORM notification: the bound project id, the alarm name and
        // the current user's name, under keys produced by the decode helpers.
        Map<String, Object> data = new HashMap<>();
        data.put(Script.decode(""), this.projectId);
        data.put(EvalAnimationMessage.m_Dga(""), alarmName);
        data.put(Script.decode(""), this.authService.getCurrentUser()
                .getName());

        // The recipient is the current user's name together with the sessionId given at
        // construction.
        this.notificationService.sendToClient(new Notification(NotificationType.SET_VALUES_FORM, data),
                this.authService.getCurrentUser().getName(), this.sessionId);
    }

    @Override
    public void deactivateAlarmGroup(String groupName) {
        // Group activation changes go through AlarmManager, keyed by project id and group name.
        alarmManager.deactivateAlarmGroup(this.projectId, groupName);
    }

    @Override
    public void activateAlarmGroup(String groupName) {
        alarmManager.activateAlarmGroup(this.projectId, groupName);
    }

    @Override
    public void deactivateAlarmGroup(String projectName, String groupName) {
        // Same getByName lookup as the acknowledge overload, so the project id is read without a
        // null check.
        Project project = projectService.getByName(projectName);
        alarmManager.deactivateAlarmGroup(project.getId(), groupName);
    }

    @Override
    public void activateAlarmGroup(String projectName, String groupName) {
        Project project = projectService.getByName(projectName);
        alarmManager.activateAlarmGroup(project.getId(), groupName);
    }

    @Override
    public void forceOffAlarm(FiredAlarmDto firedAlarmDto) {
        // The actor recorded for the force-off is the current user's name, not a caller-supplied
        // value.
        firedAlarmService.forceOffAlarm(firedAlarmDto, authService.getCurrentUser().getName());
    }

    @Override
    public FiredAlarmDto getLastFiredAlarm(Integer pageIndex) {
        // Requests a page of size 1 at pageIndex with the flag set to false, so the result holds
        // at most one alarm. Index 0 gives the first alarm and index 1 the second, in the
        // service's order.
        Collection<FiredAlarmDto> firedAlarms = firedAlarmService.getLastFiredAlarms(this.projectId, pageIndex, 1, false);

        // No alarm at that index yields null rather than an exception.
        if (firedAlarms.isEmpty()) {
            return null;
        }

        return firedAlarms.iterator().next();
    }

    @Override
    public FiredAlarmDto getLastFiredAlarm(String projectName, Integer pageIndex) {
        // An unknown project name returns null before any alarm query runs.
        Project project = projectService.findByName(projectName);

        if (project == null) {
            return null;
        }

        Collection<FiredAlarmDto> firedAlarms = firedAlarmService.getLastFiredAlarms(project.getId(), pageIndex, 1, false);

        if (firedAlarms.isEmpty()) {
            return null;
        }

        return firedAlarms.iterator().next();
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarmsByPartInPages(String part, Integer page, Integer size) {
        // The filter narrows results to the bound project and the given part; all other filter
        // fields stay unset.
        FiredAlarmFilter filter = new FiredAlarmFilter();
        filter.setProjectId(this.projectId);
        filter.setPart(part);

        // PageRequest.of takes a zero-based page and rejects a negative page or a size below 1
        // with IllegalArgumentException, and a null page or size fails on unboxing. Only the page
        // content is returned, so the total counts are dropped.
        return firedAlarmService.getPage(filter, PageRequest.of(page, size)).getContent();
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarmsByPartInPages(String projectName, String part, Integer page, Integer size) {
        Project project = projectService.findByName(projectName);

        // No matching project gives an empty list, not null.
        if (project == null) {
            return Collections.emptyList();
        }

        FiredAlarmFilter filter = new FiredAlarmFilter();
        filter.setProjectId(project.getId());
        filter.setPart(part);

        return firedAlarmService.getPage(filter, PageRequest.of(page, size)).getContent();
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarms(Integer page, Integer size) {
        // Fixes the flag to false; the overload that takes includeAcknowledgedAlarms lets the
        // caller choose it.
        return firedAlarmService.getLastFiredAlarms(this.projectId, page, size, false);
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarms(String projectName, Integer page, Integer size) {
        Project project = projectService.findByName(projectName);

        if (project == null) {
            return Collections.emptyList();
        }

        return firedAlarmService.getLastFiredAlarms(project.getId(), page, size, false);
    }

    @Override
    public Map<String, Object> getLastOnFiredAlarmsInfoByGroupName(String groupName) {
        // Fetches the group's alarms through getOnNoAckFiredAlarms, limited to the bound project.
        Collection<FiredAlarmDto> firedAlarms = this.firedAlarmService.getOnNoAckFiredAlarms(this.projectId, groupName);
        Map<String, Object> onFiredAlarmsInfo = new HashMap<>();

        // An empty result leaves the map empty. Otherwise the map gets the count (three alarms put
        // 3), and it gets the group's on-no-ack color only if the group is found, so callers must
        // handle a missing color entry.
        if (!firedAlarms.isEmpty()) {
            onFiredAlarmsInfo.put(Script.decode(""), firedAlarms.size());

            AlarmGroup alarmGroup = this.alarmGroupService.findByProjectIdAndName(this.projectId, groupName);
            if (alarmGroup != null) {
                onFiredAlarmsInfo.put(EvalAnimationMessage.m_Dga(""), alarmGroup.getOnNoAckColor());
            }
        }

        return onFiredAlarmsInfo;
    }

    @Override
    public Alarm getAlarm(String alarmName) {
        // The lookup is limited to the bound project.
        return alarmServiceFacade.getByProjectIdAndName(this.projectId, alarmName);
    }

    @Override
    public void updateAlarm(String alarmName, Alarm updatedAlarm) {
        // The target is found by name in the bound project, and the id passed to update comes from
        // that stored alarm. If no alarm matches, the call does nothing and reports nothing.
        Alarm domainAlarm = alarmServiceFacade.getByProjectIdAndName(this.projectId, alarmName);

        if (domainAlarm != null) {
            alarmServiceFacade.update(domainAlarm.getId(), updatedAlarm);
        }
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarmsByDate(Date startTime, Date endTime, boolean includeAcknowledge, Integer limit) {
        // The date range, acknowledgement flag and limit are passed through unchanged for the
        // bound project.
        return firedAlarmService.getLastFiredAlarmsByDate(this.projectId, startTime, endTime, includeAcknowledge, limit);
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarmsByDate(String projectName, Date startTime, Date endTime, boolean includeAcknowledge, Integer limit) {
        Project project = projectService.findByName(projectName);

        if (project == null) {
            return Collections.emptyList();
        }

        return firedAlarmService.getLastFiredAlarmsByDate(project.getId(), startTime, endTime, includeAcknowledge, limit);
    }

    @Override
    public AlarmGroup getAlarmGroup(String groupName) {
        // The group lookup is limited to the bound project, and the service's result is returned
        // as is.
        return alarmGroupService.findByProjectIdAndName(this.projectId, groupName);
    }

    @Override
    public AlarmGroup getAlarmGroup(String projectName, String groupName) {
        // An unknown project gives null without any group query.
        Project project = projectService.findByName(projectName);

        if (project == null) {
            return null;
        }

        return alarmGroupService.findByProjectIdAndName(project.getId(), groupName);
    }

    @Override
    public AlarmRunStatus getAlarmStatus(String alarmName) {
        // Run status comes from AlarmManager for the bound project.
        return alarmManager.getAlarmStatus(this.projectId, alarmName);
    }

    @Override
    public AlarmRunStatus getAlarmStatus(String projectName, String alarmName) {
        Project project = projectService.findByName(projectName);

        // An unknown project yields UNKNOWN rather than null, so callers can compare the result
        // without a null check.
        if (project == null) {
            return AlarmRunStatus.UNKNOWN;
        }

        return alarmManager.getAlarmStatus(project.getId(), alarmName);
    }

    @Override
    public AlarmRunStatus getAlarmGroupStatus(String groupName) {
        return alarmManager.getAlarmGroupStatus(this.projectId, groupName);
    }


    @Override
    public AlarmRunStatus getAlarmGroupStatus(String projectName, String groupName) {
        Project project = projectService.findByName(projectName);

        // Same UNKNOWN fallback as getAlarmStatus when the project name does not resolve.
        if (project == null) {
            return AlarmRunStatus.UNKNOWN;
        }

        return alarmManager.getAlarmGroupStatus(project.getId(), groupName);
    }

    @Override
    public Collection<FiredAlarmDto> getAlarmLastFiredAlarms(boolean includeAcknowledgedAlarms) {
        // Returns the whole project list with no paging, and passes the flag through unchanged.
        return firedAlarmService.getLastFiredAlarmsForProject(this.projectId, includeAcknowledgedAlarms);
    }

    @Override
    public Collection<FiredAlarmDto> getAlarmLastFiredAlarms(String projectName, boolean includeAcknowledgedAlarms) {
        Project project = projectService.findByName(projectName);

        if (project == null) {
            return Collections.emptyList();
        }

        return firedAlarmService.getLastFiredAlarmsForProject(project.getId(), includeAcknowledgedAlarms);
    }

    @Override
    public Map<String, FiredAlarmDto> getAlarmLastFiredAlarmsByName(String[] alarmNames, boolean includeActiveAlarms) {
        // Returns the service's map for the given names in the bound project. The flag, named
        // includeActiveAlarms here, fills the interface's includeAcknowledgedAlarms slot and is
        // passed through unchanged.
        return firedAlarmService.getLastFiredAlarmsByName(this.projectId, alarmNames, includeActiveAlarms);
    }

    @Override
    public FiredAlarmDto getLastFiredAlarm(Integer pageIndex, boolean activeAlarm) {
        // Uses the same size-1 page as getLastFiredAlarm(Integer), but the caller's activeAlarm
        // value replaces the fixed false.
        Collection<FiredAlarmDto> firedAlarms = firedAlarmService.getLastFiredAlarms(this.projectId, pageIndex, 1, activeAlarm);

        if (firedAlarms.isEmpty()) {
            return null;
        }

        return firedAlarms.iterator().next();
    }

    @Override
    public FiredAlarmDto getLastFiredAlarm(String projectName, Integer pageIndex, boolean activeAlarm) {
        Project project = projectService.findByName(projectName);

        if (project == null) {
            return null;
        }

        // Uses the resolved project id and a size-1 page, and an empty result maps to null below.
        Collection<FiredAlarmDto> firedAlarms = firedAlarmService.getLastFiredAlarms(project.getId(), pageIndex, 1, activeAlarm);

        if (firedAlarms.isEmpty()) {
            return null;
        }

        return firedAlarms.iterator().next();
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarms(Integer page, Integer size, boolean includeAcknowledgedAlarms) {
        // The caller chooses the acknowledgement flag; otherwise this matches
        // getLastFiredAlarms(page, size).
        return firedAlarmService.getLastFiredAlarms(this.projectId, page, size, includeAcknowledgedAlarms);
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarms(String projectName, Integer page, Integer size, boolean includeAcknowledgedAlarms) {
        Project project = projectService.findByName(projectName);

        // No matching project gives an empty list.
        if (project == null) {
            return Collections.emptyList();
        }

        return firedAlarmService.getLastFiredAlarms(project.getId(), page, size, includeAcknowledgedAlarms);
    }

}
