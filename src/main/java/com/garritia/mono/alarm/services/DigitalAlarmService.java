/*
 * Spring service for digital alarms that adds no behaviour of its own, so all storing and lookup
 * comes from AbstractAlarmService bound to DigitalAlarm and its typed repository.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.repositories.AlarmRepository;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

/**
 * Service to access database for {@link DigitalAlarm}
 */
@Service
public class DigitalAlarmService extends AbstractAlarmService<DigitalAlarm> {

    public DigitalAlarmService(ProjectService projectService, AlarmGroupService alarmGroupService,
            AlarmRepository<DigitalAlarm> alarmRepository, VariableService variableService, ModelUpdater modelUpdater,
            ApplicationEventPublisher eventPublisher) {
        // Every collaborator goes straight to the base class, which holds them; nothing is kept in
        // this class.
        super(projectService, alarmGroupService, alarmRepository, variableService, modelUpdater, eventPublisher);
    }
}
