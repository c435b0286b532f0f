/*
 * Serves custom alarm requests under /api/alarms/custom-alarms; all endpoints come from
 * AlarmController typed to CustomAlarm and CustomAlarmService.
 */
package com.garritia.mono.alarm.restcontrollers;

import com.garritia.mono.alarm.model.CustomAlarm;
import com.garritia.mono.alarm.services.AlarmManager;
import com.garritia.mono.alarm.services.CustomAlarmService;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.services.ProjectService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller class for {@link CustomAlarm} operations.
 */
@RestController
@RequestMapping("/api/alarms/custom-alarms")
public class CustomAlarmController extends AlarmController<CustomAlarm, CustomAlarmService> {

	/**
	 * Passes the kind's service together with the manager, import and export, and project services
	 * to the generic base controller.
	 */
	public CustomAlarmController(CustomAlarmService alarmService, AlarmManager alarmManager,
			ImportExportService importExportService, ProjectService projectService) {
		super(alarmService, alarmManager, importExportService, projectService);
	}
}
