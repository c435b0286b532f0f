/*
 * Keeps one record for each time an alarm turns on with a given outcome type. A check that holds
 * with no open record opens one, and a check that no longer holds closes the open one. Users can
 * also acknowledge, comment on or force off a record. Every change leaves through the AlarmSender;
 * the local sender passes it straight to handle, which saves the record and broadcasts it over
 * SSE. Group scripts and printing run on each on, off and acknowledge event. The other methods are
 * permission-guarded reads that map records to DTOs, plus a config string kept in Redis.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.enums.AlarmCheckOutcome;
import com.garritia.mono.alarm.enums.AlarmEventType;
import com.garritia.mono.alarm.enums.AlarmStatus;
import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.alarm.model.FiredAlarm;
import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.alarm.model.FiredAlarmFilter;
import com.garritia.mono.alarm.repositories.FiredAlarmRepository;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.shared.exceptions.NotFoundException;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import redis.clients.jedis.JedisPooled;

/**
 * Turns the results of alarm checks into fired alarms (on when a condition starts to hold, off when it
 * stops), keeps them, announces them to the clients and runs the group's scripts and printer for them.
 */
@Service
public class FiredAlarmService {

    /**
     * One Redis key shared by all projects and users. setConfigs replaces the whole string, and
     * getConfigs returns null until something has been set.
     */
    private static final String CONFIGS_KEY = "fired_alarm_configs";

    private final FiredAlarmRepository firedAlarmRepository;
    /**
     * State changes are never saved here directly: they go out through this sender, and the save
     * and broadcast happen in handle once the sender delivers them.
     */
    private final AlarmSender alarmSender;
    private final AlarmGroupService alarmGroupService;
    private final AlarmScriptExecutor scriptExecutor;
    private final AlarmPrintManager printManager;
    private final SseNotificationService notificationService;
    private final JedisPooled redisClient;
    private final AlarmService alarmService;

    public FiredAlarmService(FiredAlarmRepository firedAlarmRepository, AlarmSender alarmSender,
                             AlarmGroupService alarmGroupService, AlarmScriptExecutor scriptExecutor,
                             AlarmPrintManager printManager, SseNotificationService notificationService,
                             JedisPooled redisClient, AlarmService alarmService) {
        this.alarmService = alarmService;
        this.firedAlarmRepository = firedAlarmRepository;
        this.alarmSender = alarmSender;
        this.alarmGroupService = alarmGroupService;
        this.scriptExecutor = scriptExecutor;
        this.printManager = printManager;
        this.notificationService = notificationService;
        this.redisClient = redisClient;
    }

    /**
     * Fires the alarms whose condition started to hold and turns off those whose condition stopped holding.
     *
     * @param group         the group the alarms belong to
     * @param checkedAlarms the results of one check of the group
     */
    void processCheckedAlarms(AlarmGroup group, List<CheckedAlarm> checkedAlarms) {
        // Holds open records, those with no off time, keyed by alarm id and type value joined as
        // text: id 42 with type value T gives key 42T. If the repository returns several open
        // records for one key, the last one put wins.
        Map<String, FiredAlarm> onAlarms = new HashMap<>();
        firedAlarmRepository.findAlarmLastFiredAlarms(checkedAlarms).stream()
                .filter(firedAlarm -> firedAlarm.getOffTime() == null)
                .forEach(firedAlarm -> onAlarms.put(firedAlarm.getAlarmId() + firedAlarm.getFiredAlarmType(), firedAlarm));

        List<FiredAlarm> changed = new ArrayList<>();
        for (CheckedAlarm checkedAlarm : checkedAlarms) {
            // The lookup key is built the same way from the check's alarm and outcome, so a record
            // only matches checks of the same outcome type.
            FiredAlarm onAlarm = onAlarms.get(checkedAlarm.getAlarm().getId() + checkedAlarm.getOutcome().getValue());
            // Only edges change anything. On with no open record fires a new record, and off with
            // an open record closes it. On with an open record, or off with none, repeats the
            // known state and is skipped.
            if (checkedAlarm.isOn() && onAlarm == null) {
                FiredAlarm firedAlarm = createFiredAlarm(group, checkedAlarm);
                changed.add(firedAlarm);
                runGroupActions(group, AlarmEventType.ON, firedAlarm);
            } else if (!checkedAlarm.isOn() && onAlarm != null) {
                onAlarm.setStatus(AlarmStatus.OFF.getValue());
                onAlarm.setStatusValue(false);
                // The off time is the check time, not the current time, in the same way the on
                // time is taken from the check.
                onAlarm.setOffTime(checkedAlarm.getCheckTime().toInstant());
                onAlarm.setOffValue(checkedAlarm.getValue());
                onAlarm.setOffValueB(checkedAlarm.getValueB());
                changed.add(onAlarm);
                // Group actions run for each change before the batch is sent, so scripts and
                // printing act before the record reaches handle.
                runGroupActions(group, AlarmEventType.OFF, onAlarm);
            }
        }
        // A check with no edges sends nothing; otherwise all changes of this check go out in one
        // sendList call.
        if (!changed.isEmpty()) {
            alarmSender.sendList(changed);
        }
    }

    /**
     * Project and group names are copied onto the record beside their ids, so group.getProject()
     * must be set. Alarm id, type and on time are the fields requireFiredAlarm later uses to find
     * this record again.
     */
    private FiredAlarm createFiredAlarm(AlarmGroup group, CheckedAlarm checkedAlarm) {
        Alarm alarm = checkedAlarm.getAlarm();
        FiredAlarm firedAlarm = new FiredAlarm();
        firedAlarm.setProjectId(group.getProjectId());
        firedAlarm.setProject(group.getProject().getName());
        firedAlarm.setGroupId(group.getId());
        firedAlarm.setGroup(group.getName());
        firedAlarm.setPart(alarm.getPart());
        firedAlarm.setAlarmId(alarm.getId());
        firedAlarm.setName(alarm.getName());
        firedAlarm.setDsc(checkedAlarm.getMessage());
        firedAlarm.setFiredAlarmType(checkedAlarm.getOutcome().getValue());
        firedAlarm.setStatus(AlarmStatus.ON.getValue());
        firedAlarm.setStatusValue(true);
        firedAlarm.setOnValue(checkedAlarm.getValue());
        firedAlarm.setOnValueB(checkedAlarm.getValueB());
        firedAlarm.setOnTime(checkedAlarm.getCheckTime().toInstant());
        firedAlarm.setForcedOff(false);
        return firedAlarm;
    }

    /**
     * One DTO serves both actions, and the event script runs before the printer gets the event.
     */
    private void runGroupActions(AlarmGroup group, AlarmEventType eventType, FiredAlarm firedAlarm) {
        FiredAlarmDto dto = new FiredAlarmDto(firedAlarm);
        scriptExecutor.executeEventScript(group, eventType, dto);
        printManager.sendToPrinter(group, eventType, dto);
    }

    /**
     * Keeps a fired alarm and announces it to the clients of the active space.
     */
    public void handle(FiredAlarm firedAlarm) {
        // Saving comes first, so only a stored record is announced; if save throws, nothing is
        // broadcast.
        firedAlarmRepository.save(firedAlarm);
        notificationService.broadcastToAll(new Notification(NotificationType.FIRED_ALARM, new FiredAlarmDto(firedAlarm)));
    }

    public void handleAll(List<FiredAlarm> firedAlarms) {
        // A null list is ignored. Each record is saved and broadcast on its own, so a failure
        // part-way leaves the earlier ones saved.
        if (firedAlarms != null) {
            firedAlarms.forEach(this::handle);
        }
    }

    private FiredAlarm requireFiredAlarm(FiredAlarmDto dto) {
        // The DTO's type text is matched against each outcome's value. Text with no match throws
        // NotFoundException carrying that text.
        AlarmCheckOutcome outcome = Arrays.stream(AlarmCheckOutcome.values())
                .filter(value -> value.getValue().equals(dto.getFiredAlarmType()))
                .findFirst()
                .orElseThrow(() -> new NotFoundException("" + dto.getFiredAlarmType()));
        // Alarm id, outcome and on time together pick one record; if none is found,
        // NotFoundException carries the alarm id.
        FiredAlarm firedAlarm = firedAlarmRepository.findOne(dto.getAlarmId(), outcome, dto.getOnTime());
        if (firedAlarm == null) {
            throw new NotFoundException("" + dto.getAlarmId());
        }
        return firedAlarm;
    }

    @PreAuthorize("hasAuthority('UPDATE_ALARM')")
    public void acknowledge(FiredAlarmDto dto, String username) {
        FiredAlarm firedAlarm = requireFiredAlarm(dto);
        // Only the first acknowledgement counts; later calls change nothing and run no actions.
        if (firedAlarm.getAcknowledgeTime() != null) {
            return;
        }
        firedAlarm.setAcknowledgeTime(Instant.now());
        firedAlarm.setAcknowledger(username);
        alarmSender.send(firedAlarm);
        // The group is fetched again by id. If it no longer exists, the record is still
        // acknowledged but no ACK actions run.
        AlarmGroup group = alarmGroupService.findById(firedAlarm.getGroupId());
        if (group != null) {
            runGroupActions(group, AlarmEventType.ACK, firedAlarm);
        }
    }

    @PreAuthorize("hasAuthority('UPDATE_ALARM')")
    public void addComment(FiredAlarmDto dto, String comment) {
        FiredAlarm firedAlarm = requireFiredAlarm(dto);
        // There is no guard, so each call replaces the previous comment outright, even on a closed
        // or acknowledged record.
        firedAlarm.setComment(comment);
        alarmSender.send(firedAlarm);
    }

    @PreAuthorize("hasAuthority('UPDATE_ALARM')")
    public void forceOff(FiredAlarmDto dto, String username) {
        FiredAlarm firedAlarm = requireFiredAlarm(dto);
        // A record already closed, whether by a check or by force, is left as it is.
        if (firedAlarm.getOffTime() != null) {
            return;
        }
        firedAlarm.setStatus(AlarmStatus.OFF.getValue());
        firedAlarm.setStatusValue(false);
        // Closes at the current time and records no off value. The forced flag and user tell this
        // close apart from one made by a check, though both run OFF actions.
        firedAlarm.setOffTime(Instant.now());
        firedAlarm.setForcedOff(true);
        firedAlarm.setForcedOffBy(username);
        alarmSender.send(firedAlarm);
        AlarmGroup group = alarmGroupService.findById(firedAlarm.getGroupId());
        if (group != null) {
            runGroupActions(group, AlarmEventType.OFF, firedAlarm);
        }
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<FiredAlarmDto> getMonitorData(String projectId, boolean getFactoryAlarms, Integer count) {
        return toDtos(firedAlarmRepository.findAlarmLastFiredAlarms(projectId, getFactoryAlarms, count));
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Page<FiredAlarmDto> getPages(FiredAlarmFilter filter, Pageable pageable) {
        // Page.map keeps the paging data and converts only the content.
        return firedAlarmRepository.findLastFiredAlarmsByFilter(filter, pageable).map(FiredAlarmDto::new);
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<FiredAlarmDto> getAllOnFiredAlarms(Integer count) {
        return toDtos(firedAlarmRepository.findAlarmLastOnFiredAlarms(count));
    }

    @PreAuthorize("hasAuthority('UPDATE_ALARM')")
    public void setConfigs(String configs) {
        redisClient.set(CONFIGS_KEY, configs);
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public String getConfigs() {
        return redisClient.get(CONFIGS_KEY);
    }

    @PreAuthorize("hasAuthority('UPDATE_ALARM')")
    public void acknowledgeAlarm(FiredAlarmDto dto, String username) {
        // Delegates to acknowledge. The permission is checked on this call only, because a call on
        // this does not pass through the Spring proxy that enforces the inner method's annotation.
        acknowledge(dto, username);
    }

    @PreAuthorize("hasAuthority('UPDATE_ALARM')")
    public void commentAlarm(FiredAlarmDto dto, String comment) {
        // Same delegation as acknowledgeAlarm, checked once on this method.
        addComment(dto, comment);
    }

    @PreAuthorize("hasAuthority('UPDATE_ALARM')")
    public void forceOffAlarm(FiredAlarmDto dto, String username) {
        // Same delegation as acknowledgeAlarm, checked once on this method.
        forceOff(dto, username);
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Page<FiredAlarmDto> getPage(FiredAlarmFilter filter, Pageable pageable) {
        // Same delegation as acknowledgeAlarm, checked once on this method.
        return getPages(filter, pageable);
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<FiredAlarmDto> getLastFiredAlarms(String projectId, Integer page, Integer size, boolean getFactoryAlarms) {
        // page counts from zero and becomes an offset: page 2 with size 20 skips 40 records.
        return toDtos(firedAlarmRepository.findLastFiredAlarms(projectId, page * size, size, getFactoryAlarms));
    }

    /**
     * @return the fired alarms of the group that are on and not acknowledged
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<FiredAlarmDto> getOnNoAckFiredAlarms(String projectId, String groupName) {
        // An unknown group name gives an empty list rather than an error.
        AlarmGroup group = alarmGroupService.findByProjectIdAndName(projectId, groupName);
        if (group == null) {
            return List.of();
        }
        // The repository returns only the group's records that are still on, and the filter then
        // drops those already acknowledged.
        return firedAlarmRepository.findAlarmLastOnFiredAlarmsByGroup(projectId, group.getId()).stream()
                .filter(firedAlarm -> firedAlarm.getAcknowledgeTime() == null)
                .map(FiredAlarmDto::new)
                .collect(Collectors.toList());
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<FiredAlarmDto> getLastFiredAlarmsByDate(String projectId, java.util.Date startTime, java.util.Date endTime,
                                                              boolean includeAcknowledge, Integer limit) {
        return toDtos(firedAlarmRepository.findLastFiredAlarms(projectId, startTime, endTime, includeAcknowledge, limit));
    }

    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Collection<FiredAlarmDto> getLastFiredAlarmsForProject(String projectId, boolean getFactoryAlarms) {
        return toDtos(firedAlarmRepository.findAlarmLastFiredAlarms(projectId, getFactoryAlarms));
    }

    /**
     * @return the last fired alarm of each of the named alarms, by alarm name
     */
    @PreAuthorize("hasAuthority('VIEW_ALARM')")
    public Map<String, FiredAlarmDto> getLastFiredAlarmsByName(String projectId, String[] alarmNames, boolean getFactoryAlarms) {
        // A name with no alarm in the project yields no id, and so no entry in the result.
        String[] alarmIds = alarmService.getByProjectIdAndNames(projectId, alarmNames).stream()
                .map(Alarm::getId).toArray(String[]::new);
        Map<String, FiredAlarmDto> byName = new HashMap<>();
        // Keys are the names stored on the records, so two records with the same name keep only
        // the last one met.
        firedAlarmRepository.findAlarmLastFiredAlarms(projectId, alarmIds, getFactoryAlarms)
                .forEach(firedAlarm -> byName.put(firedAlarm.getName(), new FiredAlarmDto(firedAlarm)));
        return byName;
    }

    private static List<FiredAlarmDto> toDtos(List<FiredAlarm> firedAlarms) {
        // Keeps the order of the repository's list.
        return firedAlarms.stream().map(FiredAlarmDto::new).collect(Collectors.toList());
    }
}
