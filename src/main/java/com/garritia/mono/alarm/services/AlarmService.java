/*
 * Exposes the shared alarm service logic for the Alarm model as a Spring service, with no
 * behaviour of its own beyond construction; every operation is inherited from
 * AbstractAlarmService.
 */
package com.garritia.mono.alarm.services;

import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.repositories.AlarmRepository;
import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

@Service
public class AlarmService extends AbstractAlarmService<Alarm> {

    /**
     * Spring picks the AlarmRepository bean by its generic type Alarm, and every collaborator is
     * passed to the superclass in the same order.
     */
    public AlarmService(ProjectService projectService, AlarmGroupService alarmGroupService,
            AlarmRepository<Alarm> alarmRepository, VariableService variableService, ModelUpdater modelUpdater,
            ApplicationEventPublisher eventPublisher) {
        super(projectService, alarmGroupService, alarmRepository, variableService, modelUpdater, eventPublisher);
    }
}
