/*
 * Serves digital alarm requests under /api/alarms/digital-alarms; all endpoints come from
 * AlarmController typed to DigitalAlarm and DigitalAlarmService.
 */
package com.garritia.mono.alarm.restcontrollers;

import com.garritia.mono.alarm.model.DigitalAlarm;
import com.garritia.mono.alarm.services.AlarmManager;
import com.garritia.mono.alarm.services.DigitalAlarmService;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.services.ProjectService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller class for {@link DigitalAlarm} operations.
 */
@RestController
@RequestMapping("/api/alarms/digital-alarms")
public class DigitalAlarmController extends AlarmController<DigitalAlarm, DigitalAlarmService> {

	/**
	 * Passes the kind's service together with the manager, import and export, and project services
	 * to the generic base controller.
	 */
	public DigitalAlarmController(DigitalAlarmService alarmService, AlarmManager alarmManager,
			ImportExportService importExportService, ProjectService projectService) {
		super(alarmService, alarmManager, importExportService, projectService);
	}
}
