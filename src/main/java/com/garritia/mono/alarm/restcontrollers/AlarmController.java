/*
 * Exposes REST endpoints for one kind of alarm, generic over the alarm type T and its service
 * type, which a concrete subclass fixes. Create, read, update, delete and paging calls go straight
 * to alarmService, while every run-status query goes to alarmManager. The controller keeps no
 * state of its own beyond these two references. The superclass is given the import/export service,
 * the ALARM and ALARM_NOTIFICATION types, and the project service, so inherited import and export
 * cover both of those types.
 */
package com.garritia.mono.alarm.restcontrollers;

import com.garritia.mono.mail.model.MailFilter;
import com.garritia.mono.alarm.model.Alarm;
import com.garritia.mono.alarm.model.AlarmFilter;
import com.garritia.mono.alarm.services.AlarmManager;
import com.garritia.mono.alarm.services.AbstractAlarmService;
import com.garritia.mono.alarm.status.AlarmRunStatus;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.project.services.ProjectService;

import jakarta.validation.Valid;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Controller class for {@link Alarm} operations.
 */
public abstract class AlarmController<T extends Alarm, TService extends AbstractAlarmService<T>>
		extends ProjectBasedImportExportController {

	/**
	 * Answers run-status queries by id, by a list of ids, by project, or by project and name,
	 * apart from the stored alarm data that alarmService handles.
	 */
	protected final AlarmManager alarmManager;
	protected final TService alarmService;

	protected AlarmController(TService alarmService,
			AlarmManager alarmManager, ImportExportService importExportService,
			ProjectService projectService) {
		// The call to super must come first in the constructor, and the EnumSet names both alarm
		// and alarm-notification types so that inherited import/export accepts either.
		super(importExportService,
				EnumSet.of(ImportExportType.ALARM, ImportExportType.ALARM_NOTIFICATION), projectService);
		this.alarmService = alarmService;
		this.alarmManager = alarmManager;
	}

	@PostMapping
	public ResponseEntity<T> createAlarm(@Valid @RequestBody T alarm,
			UriComponentsBuilder uriBuilder) {
		// The Location header is built only after create returns, so that it can carry the id
		// assigned to the saved alarm.
		T savedAlarm = alarmService.create(alarm);
		// buildAndExpand fills the URI variables of the path from MailService.decode with the
		// saved id, and the response is 201 Created with the saved alarm as its body.
		UriComponents uriComponents = uriBuilder.path(MailService.decode(""))
				.buildAndExpand(savedAlarm.getId());
		return ResponseEntity.created(uriComponents.toUri()).body(savedAlarm);
	}

	@GetMapping
	public Collection<T> getAlarms() {
		return alarmService.getAll();
	}

	@GetMapping("/by-project")
	public Collection<T> getAlarmsByProject(@RequestParam String projectId) {
		return alarmService.getByProjectId(projectId);
	}

	@GetMapping("/by-project-and-group")
	public Collection<T> getAlarmsByProjectAndGroup(
			@RequestParam String projectId,
			@RequestParam String groupName) {
		return alarmService.getByGroupName(projectId, groupName);
	}

	@GetMapping("/parts-by-project")
	public Collection<String> getPartsByProjectId(
			@RequestParam String projectId) {
		// Deduplication is done by the service; the controller returns its collection unchanged.
		return alarmService.getDistinctParts(projectId);
	}

	/**
	 * Spring ranks literal paths such as /pages, /by-project and /status/by-alarm-ids above this
	 * pattern, so those segments reach their own handlers and are not read as an alarm id.
	 */
	@GetMapping("/{alarmId}")
	public T getAlarm(@PathVariable String alarmId) {
		return alarmService.getAlarm(alarmId);
	}

	@GetMapping("/pages")
	public Page<T> getAlarmsPage(Pageable pageable) {
		// Spring Data builds the Pageable from the page, size and sort request parameters.
		return alarmService.getAlarmPage(pageable);
	}

	@GetMapping("/pages/by-project")
	public Page<T> getAlarmsPageByProject(@RequestParam String projectId,
			Pageable pageable) {
		return alarmService.getPageByProjectId(projectId, pageable);
	}

	/**
	 * This endpoint uses POST so that the filter can arrive as a validated JSON body, while paging
	 * still comes from the query parameters.
	 */
	@PostMapping("/filter/pages")
	public Page<T> getAlarmsByFilter(@Valid @RequestBody AlarmFilter filter,
			Pageable pageable) {
		return alarmService.getAlarmsByFilter(filter, pageable);
	}

	@GetMapping("/by-project-and-name")
	public T getAlarmByName(@RequestParam String projectId,
			@RequestParam String alarmName) {
		return alarmService.getByProjectIdAndName(projectId, alarmName);
	}

	@GetMapping("/status/by-alarm-ids")
	public Map<String, AlarmRunStatus> getAlarmStatusesByAlarmIds(
			@RequestParam String[] alarmIds) {
		// Arrays.asList wraps the request array as a fixed-size list without copying it, and
		// alarmManager builds the map that is returned.
		return alarmManager
				.getAlarmStatuses(Arrays.asList(alarmIds));
	}

	@GetMapping("/status/by-project")
	public Map<String, AlarmRunStatus> getAlarmStatusesByProject(
			@RequestParam String projectId) {
		return alarmManager.getAlarmStatuses(projectId);
	}

	@GetMapping("/status/by-project-and-name")
	public AlarmRunStatus getAlarmStatusByProjectAndName(
			@RequestParam("projectId") String projectId,
			@RequestParam("name") String name) {
		return alarmManager.getAlarmStatus(projectId, name);
	}

	@GetMapping("/{alarmId}/status")
	public AlarmRunStatus getAlarmStatus(@PathVariable String alarmId) {
		return alarmManager.getAlarmStatus(alarmId);
	}

	@PutMapping("/{alarmId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateAlarm(@PathVariable String alarmId,
			@Valid @RequestBody T alarm) {
		// Replies 204 with no body; the path id and the body are passed separately, and
		// alarmService decides how they are matched.
		alarmService.update(alarmId, alarm);
	}

	@DeleteMapping("/{alarmId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteAlarm(@PathVariable String alarmId) {
		alarmService.deleteById(alarmId);
	}

	@DeleteMapping("/multi/by-ids")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteAlarmsByIds(@RequestParam String[] alarmIds) {
		// List.of copies the ids into an unmodifiable list and throws NullPointerException if any
		// element is null.
		alarmService.deleteByIds(List.of(alarmIds));
	}

	/**
	 * Has no mapping annotation, so it serves no endpoint; it returns MailFilter.decode's result
	 * unchanged.
	 */
	public static String m_sea(Object input) {
		return MailFilter.decode(input);
	}
}
