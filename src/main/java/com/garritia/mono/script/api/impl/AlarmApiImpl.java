/*
 * Implements the alarm part of the scripting API for one bound project and, through extra
 * overloads, for other projects named by the caller. The constructor fixes a project id and
 * session id. Methods without a project name use that id, while overloads taking a project name
 * resolve the project first. AlarmManager handles activation and status, AlarmService and
 * AlarmGroupService handle definitions, and FiredAlarmService handles fired-alarm history,
 * acknowledgement and comments. NotificationService sends a form request back to the calling
 * session.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.alarm.e.AlarmStatus;
import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.alarm.model.FiredAlarmFilter;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.alarm.services.FiredAlarmService;
import com.garritia.mono.alarm.services.AlarmService;
import com.garritia.mono.alarm.services.AlarmManager;
import com.garritia.mono.auth.services.AuthService;
import com.garritia.mono.broadcast.model.Broadcast;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.notification.d.NotificationService;
import com.garritia.mono.notification.e.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.project.d.ProjectService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.script.api.AlarmApi;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.data.domain.PageRequest;

/**
 * All fields are final and set once by the constructor at the end of the class.
 */
public class AlarmApiImpl implements AlarmApi {
    private final AlarmManager alarmManager;
    private final FiredAlarmService firedAlarmService;
    private final AlarmService<Alarm> alarmService;
    private final AlarmGroupService alarmGroupService;
    /**
     * Project used by each overload that takes no project name.
     */
    private final Integer projectId;
    /**
     * Session that receives the notification sent by showAlarmSetValuesForm.
     */
    private final String sessionId;
    private final ProjectService projectService;
    private final NotificationService notificationService;
    private final AuthService authService;

    @Override
    public void deactivateAlarmGroup(String groupName) {
        // Activation and deactivation by group name go to AlarmManager for the bound project.
        this.alarmManager.m_zaa(this.projectId, groupName);
    }

    @Override
    public void activateAlarmGroup(String groupName) {
        this.alarmManager.m_dga(this.projectId, groupName);
    }

    @Override
    public AlarmGroup getAlarmGroup(String groupName) {
        return this.alarmGroupService.m_z(this.projectId, groupName);
    }

    @Override
    public AlarmStatus getAlarmStatus(Integer alarmId) {
        // Only the alarm id is passed, so this lookup is not limited to the bound project; the
        // same holds for getAlarmGroupStatus by group id.
        return this.alarmManager.m_aca(alarmId);
    }

    @Override
    public AlarmStatus getAlarmStatus(String alarmName) {
        return this.alarmManager.m_gja(this.projectId, alarmName);
    }

    @Override
    public AlarmStatus getAlarmGroupStatus(Integer groupId) {
        return this.alarmManager.m_wja(groupId);
    }

    @Override
    public AlarmStatus getAlarmGroupStatus(String groupName) {
        return this.alarmManager.m_nga(this.projectId, groupName);
    }

    @Override
    public Alarm getAlarm(String alarmName) {
        return this.alarmService.m_z(this.projectId, alarmName);
    }

    @Override
    public Collection<FiredAlarmDto> getAlarmLastFiredAlarms(boolean onlyActive) {
        return this.firedAlarmService.m_gu(this.projectId, onlyActive);
    }

    @Override
    public Map<String, FiredAlarmDto> getAlarmLastFiredAlarmsByName(String[] alarmNames, boolean onlyActive) {
        return this.firedAlarmService.m_rw(this.projectId, alarmNames, onlyActive);
    }

    @Override
    public void updateAlarm(String alarmName, Alarm alarmData) {
        // Looks the alarm up by name within the bound project and updates it by its id; an unknown
        // name makes the call do nothing.
        Alarm alarm = this.alarmService.m_z(this.projectId, alarmName);
        if (alarm != null) {
            this.alarmService.m_xba(alarm.getId(), alarmData);
        }
    }

    @Override
    public void forceOffAlarm(FiredAlarmDto firedAlarm) {
        // The current user's name from authService.m_sw() is passed along with the fired alarm.
        this.firedAlarmService.m_gq(firedAlarm, this.authService.m_sw().getName());
    }

    @Override
    public void deactivateAlarmGroup(String projectName, String groupName) {
        // The project from m_in is used without a null check, so the named project must resolve
        // here; the activate and acknowledge overloads taking a project name do the same.
        Project project = this.projectService.m_in(projectName);
        this.alarmManager.m_zaa(project.getId(), groupName);
    }

    @Override
    public void activateAlarmGroup(String projectName, String groupName) {
        Project project = this.projectService.m_in(projectName);
        this.alarmManager.m_dga(project.getId(), groupName);
    }

    @Override
    public AlarmGroup getAlarmGroup(String projectName, String groupName) {
        // Lookups through m_ab tolerate an unknown project: this overload returns null, the status
        // overloads return AlarmStatus.K and the collection overloads return an empty list.
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return null;
        }
        return this.alarmGroupService.m_z(project.getId(), groupName);
    }

    @Override
    public AlarmStatus getAlarmStatus(String projectName, String alarmName) {
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return AlarmStatus.K;
        }
        return this.alarmManager.m_gja(project.getId(), alarmName);
    }

    @Override
    public AlarmStatus getAlarmGroupStatus(String projectName, String groupName) {
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return AlarmStatus.K;
        }
        return this.alarmManager.m_nga(project.getId(), groupName);
    }

    @Override
    public Collection<FiredAlarmDto> getAlarmLastFiredAlarms(String projectName, boolean onlyActive) {
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyList();
        }
        return this.firedAlarmService.m_gu(project.getId(), onlyActive);
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarms(Integer alarmId, Integer count, boolean onlyActive) {
        return this.firedAlarmService.m_mp(this.projectId, alarmId, count, onlyActive);
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarms(Integer alarmId, Integer count) {
        // Same query as the overload above, with onlyActive fixed to false.
        return this.firedAlarmService.m_mp(this.projectId, alarmId, count, false);
    }

    @Override
    public FiredAlarmDto getLastFiredAlarm(Integer alarmId) {
        // Asks m_mp with count 1 and returns the first element, or null when the collection is
        // empty; the other getLastFiredAlarm overloads follow this pattern.
        Collection<FiredAlarmDto> alarmList = this.firedAlarmService.m_mp(this.projectId, alarmId, 1, false);
        return alarmList.isEmpty() ? null : alarmList.iterator().next();
    }

    @Override
    public FiredAlarmDto getLastFiredAlarm(Integer alarmId, boolean onlyActive) {
        Collection<FiredAlarmDto> alarmList = this.firedAlarmService.m_mp(this.projectId, alarmId, 1, onlyActive);
        return alarmList.isEmpty() ? null : alarmList.iterator().next();
    }

    @Override
    public FiredAlarmDto getLastFiredAlarm(String projectName, Integer alarmId, boolean onlyActive) {
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return null;
        }
        Collection<FiredAlarmDto> alarmList = this.firedAlarmService.m_mp(project.getId(), alarmId, 1, onlyActive);
        return alarmList.isEmpty() ? null : alarmList.iterator().next();
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarms(String projectName, Integer alarmId, Integer count, boolean onlyActive) {
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyList();
        }
        return this.firedAlarmService.m_mp(project.getId(), alarmId, count, onlyActive);
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarms(String projectName, Integer alarmId, Integer count) {
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyList();
        }
        return this.firedAlarmService.m_mp(project.getId(), alarmId, count, false);
    }

    @Override
    public FiredAlarmDto getLastFiredAlarm(String projectName, Integer alarmId) {
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return null;
        }
        Collection<FiredAlarmDto> alarmList = this.firedAlarmService.m_mp(project.getId(), alarmId, 1, false);
        return alarmList.isEmpty() ? null : alarmList.iterator().next();
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarmsByDate(Date startDate, Date endDate, boolean onlyActive, Integer partition) {
        // Forwards the date range, onlyActive and partition unchanged to m_iy for the bound
        // project.
        return this.firedAlarmService.m_iy(this.projectId, startDate, endDate, onlyActive, partition);
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarmsByDate(String projectName, Date startDate, Date endDate, boolean onlyActive, Integer partition) {
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyList();
        }
        return this.firedAlarmService.m_iy(project.getId(), startDate, endDate, onlyActive, partition);
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarmsByPartInPages(String part, Integer page, Integer pageSize) {
        // Builds a filter holding only the project id and part, then asks m_yr for one page; only
        // the page content is returned, not totals.
        FiredAlarmFilter firedAlarmFilter = new FiredAlarmFilter();
        firedAlarmFilter.setProjectId(this.projectId);
        firedAlarmFilter.setPart(part);
        // PageRequest.of takes a zero-based page index and rejects a negative page or a size below
        // one; a null page or pageSize fails on unboxing.
        return this.firedAlarmService.m_yr(firedAlarmFilter, PageRequest.of(page, pageSize)).getContent();
    }

    @Override
    public Collection<FiredAlarmDto> getLastFiredAlarmsByPartInPages(String projectName, String part, Integer page, Integer pageSize) {
        Project project = this.projectService.m_ab(projectName);
        if (project == null) {
            return Collections.emptyList();
        }
        FiredAlarmFilter firedAlarmFilter = new FiredAlarmFilter();
        firedAlarmFilter.setProjectId(project.getId());
        firedAlarmFilter.setPart(part);
        return this.firedAlarmService.m_yr(firedAlarmFilter, PageRequest.of(page, pageSize)).getContent();
    }

    @Override
    public void showAlarmSetValuesForm(String loc_name) {
        // The payload carries three entries: the bound project id, loc_name and the current user's
        // name, keyed by values from the Broadcast and ExtractResult helpers and a literal key.
        Map<String, Object> data = new HashMap<>();
        data.put(Broadcast.m_sea(""), this.projectId);
        data.put(ExtractResult.m_sea(""), loc_name);
        data.put("", this.authService.m_sw().getName());
        // A notification of type G goes to the current user by name and to this instance's session
        // id.
        Notification notification = new Notification(NotificationType.G, data);
        this.notificationService.m_dl(notification, this.authService.m_sw().getName(),
                this.sessionId);
    }

    @Override
    public void acknowledgeAlarm(FiredAlarmDto firedAlarmDto, String description) {
        this.firedAlarmService.m_wp(firedAlarmDto, description);
    }

    @Override
    public void acknowledgeAlarm(Integer alarmId, String firedAlarmType, long onTime, String description) {
        // Builds a minimal FiredAlarmDto that identifies the fired alarm by project, alarm id,
        // type and on time; onTime is read as milliseconds since the epoch, so 1000 becomes one
        // second after it.
        FiredAlarmDto firedAlarmDto = new FiredAlarmDto();
        firedAlarmDto.setProjectId(this.projectId);
        firedAlarmDto.setAlarmId(alarmId);
        firedAlarmDto.setFiredAlarmType(firedAlarmType);
        firedAlarmDto.setOnTime(new Date(onTime));
        this.firedAlarmService.m_wp(firedAlarmDto, description);
    }

    @Override
    public void acknowledgeAlarm(String projectName, Integer alarmId, String firedAlarmType, long onTime, String description) {
        Project project = this.projectService.m_in(projectName);
        FiredAlarmDto firedAlarmDto = new FiredAlarmDto();
        firedAlarmDto.setProjectId(project.getId());
        firedAlarmDto.setAlarmId(alarmId);
        firedAlarmDto.setFiredAlarmType(firedAlarmType);
        firedAlarmDto.setOnTime(new Date(onTime));
        this.firedAlarmService.m_wp(firedAlarmDto, description);
    }

    @Override
    public void commentAlarm(FiredAlarmDto firedAlarmDto, String description) {
        // Comments go through m_np while acknowledgements use m_wp, each with the DTO and free
        // text.
        this.firedAlarmService.m_np(firedAlarmDto, description);
    }

    @Override
    public Map<String, Object> getLastOnFiredAlarmsInfoByGroupName(String alarmGroupName) {
        // Collects the fired alarms that m_bw returns for the group in the bound project.
        Collection<FiredAlarmDto> onFiredAlarms = this.firedAlarmService.m_bw(this.projectId,
            alarmGroupName);
        Map<String, Object> results = new HashMap<>();
        // An empty result leaves the map empty; otherwise it gets the count and, when the group
        // exists, its on-no-ack colour. With 3 fired alarms and a known group the map holds two
        // entries; with an unknown group it holds just the count.
        if (onFiredAlarms.size() > 0) {
            results.put(Broadcast.m_sea(""), onFiredAlarms.size());
            AlarmGroup loc_alarmGroup = this.alarmGroupService.m_z(this.projectId, alarmGroupName);
            if (loc_alarmGroup != null) {
                results.put(ExtractResult.m_sea(""), loc_alarmGroup.getOnNoAckColor());
            }
        }
        return results;
    }

    /**
     * Parameters come in a different order from the fields, with alarmService last, so callers
     * must pass them in exactly this order.
     */
    public AlarmApiImpl(AlarmManager alarmManager, FiredAlarmService firedAlarmService,
        AlarmGroupService alarmGroupService, ProjectService projectService,
        NotificationService notificationService, AuthService authService, Integer projectId,
        String sessionId, AlarmService<Alarm> alarmService) {
        this.alarmManager = alarmManager;
        this.firedAlarmService = firedAlarmService;
        this.alarmGroupService = alarmGroupService;
        this.projectService = projectService;
        this.notificationService = notificationService;
        this.authService = authService;
        this.projectId = projectId;
        this.sessionId = sessionId;
        this.alarmService = alarmService;
    }
}
