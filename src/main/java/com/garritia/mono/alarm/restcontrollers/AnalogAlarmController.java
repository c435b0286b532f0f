/*
 * Serves analog alarm requests under /api/alarms/analog-alarms; all endpoints come from
 * AlarmController typed to AnalogAlarm and AnalogAlarmService.
 */
package com.garritia.mono.alarm.restcontrollers;

import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.services.AlarmManager;
import com.garritia.mono.alarm.services.AnalogAlarmService;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.services.ProjectService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller class for {@link AnalogAlarm} operations.
 */
@RestController
@RequestMapping("/api/alarms/analog-alarms")
public class AnalogAlarmController extends AlarmController<AnalogAlarm, AnalogAlarmService> {

	/**
	 * Passes the kind's service together with the manager, import and export, and project services
	 * to the generic base controller.
	 */
	public AnalogAlarmController(AnalogAlarmService alarmService, AlarmManager alarmManager,
			ImportExportService importExportService, ProjectService projectService) {
		super(alarmService, alarmManager, importExportService, projectService);
	}
}
