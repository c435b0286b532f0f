/*
 * Exposes REST endpoints under /api/alarms/groups for alarm groups. Stored group data (create,
 * list, get, update, delete) goes through alarmGroupService, while activation, deactivation and
 * run-status calls go to alarmManager, so a group's saved definition and its running state are
 * handled by different collaborators. The superclass receives only the ALARM_GROUP type for import
 * and export. Groups can be addressed either by id or by project id plus name, and bulk activation
 * and deactivation take a project id.
 */
package com.garritia.mono.alarm.restcontrollers;

import com.garritia.mono.alarm.model.AlarmGroup;
import com.garritia.mono.alarm.services.AlarmManager;
import com.garritia.mono.alarm.services.AlarmGroupService;
import com.garritia.mono.alarm.status.AlarmRunStatus;
import com.garritia.mono.broadcast.util.BroadcastStrings;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.services.ProjectService;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Controller class for {@link AlarmGroup} operations.
 */
@RestController
@RequestMapping("/api/alarms/groups")
public class AlarmGroupController extends ProjectBasedImportExportController {

	/**
	 * Handles activation, deactivation and status of groups; none of those calls go through
	 * alarmGroupService.
	 */
	private final AlarmManager alarmManager;
	private final AlarmGroupService alarmGroupService;

	public AlarmGroupController(AlarmGroupService alarmGroupService,
			AlarmManager alarmManager,
			ImportExportService importExportService,
			ProjectService projectService) {
		// Only ALARM_GROUP is registered here, so inherited import/export from this controller is
		// limited to groups.
		super(importExportService,
				EnumSet.of(ImportExportType.ALARM_GROUP), projectService);
		this.alarmGroupService = alarmGroupService;
		this.alarmManager = alarmManager;
	}

	@PostMapping
	public ResponseEntity<AlarmGroup> createAlarmGroup(
			@Valid @RequestBody AlarmGroup alarmGroup,
			UriComponentsBuilder uriBuilder) {
		// The group is saved first so that its generated id is available for the Location header.
		AlarmGroup savedAlarmGroup = alarmGroupService.create(alarmGroup);
		// The path template comes from BroadcastStrings.decode, and buildAndExpand fills its URI
		// variables with the saved id; the reply is 201 Created with the saved group.
		UriComponents uriComponents = uriBuilder
				.path(BroadcastStrings.decode(""))
				.buildAndExpand(savedAlarmGroup.getId());
		return ResponseEntity.created(uriComponents.toUri())
				.body(savedAlarmGroup);
	}

	@GetMapping
	public Collection<AlarmGroup> getAlarmGroups() {
		return alarmGroupService.getAll();
	}

	@GetMapping("/by-project")
	public Collection<AlarmGroup> getAlarmGroupsByProject(
			@RequestParam String projectId) {
		return alarmGroupService.getByProject(projectId);
	}

	/**
	 * Literal paths such as /by-project, /status/by-project and /status/by-project-and-name rank
	 * above this pattern, so they are not taken as a group id.
	 */
	@GetMapping("/{groupId}")
	public AlarmGroup getAlarmGroup(@PathVariable String groupId) {
		return alarmGroupService.get(groupId);
	}

	@GetMapping("/status/by-project-and-name")
	public AlarmRunStatus getAlarmGroupStatusByProjectAndName(
			@RequestParam("projectId") String projectId,
			@RequestParam("name") String name) {
		return alarmManager.getAlarmGroupStatus(projectId, name);
	}

	@PutMapping("/{groupId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateAlarmGroup(@PathVariable String groupId,
			@Valid @RequestBody AlarmGroup alarmGroup) {
		alarmGroupService.update(groupId, alarmGroup);
	}

	@DeleteMapping("/{groupId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteAlarmGroup(@PathVariable String groupId) {
		// Deletion goes through alarmGroupService.delete, not a deleteById method.
		alarmGroupService.delete(groupId);
	}

	@DeleteMapping("/multi/by-ids")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteAlarmGroupsByIds(@RequestParam String[] groupIds) {
		// List.of makes an unmodifiable copy of the ids and throws NullPointerException on a null
		// element.
		alarmGroupService.deleteByIds(List.of(groupIds));
	}

	/**
	 * Activation is sent to alarmManager, not alarmGroupService; the reply is 204 with no body.
	 */
	@PostMapping("/{groupId}/activate")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void activateAlarmGroup(@PathVariable String groupId) {
		alarmManager.activateAlarmGroup(groupId);
	}

	@PostMapping("/activate/by-project")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void activateAlarmGroupsByProject(@RequestParam String projectId) {
		// A single call with only the project id; the manager decides which of that project's
		// groups it activates.
		alarmManager.activateAlarmGroups(projectId);
	}

	@PostMapping("/{groupId}/deactivate")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deactivateAlarmGroup(@PathVariable String groupId) {
		alarmManager.deactivateAlarmGroup(groupId);
	}

	@PostMapping("/deactivate/by-project")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deactivateAlarmGroupsByProject(@RequestParam String projectId) {
		alarmManager.deactivateAlarmGroups(projectId);
	}

	@GetMapping("/{alarmGroupId}/status")
	public AlarmRunStatus getAlarmGroupStatus(@PathVariable String alarmGroupId) {
		return alarmManager.getAlarmGroupStatus(alarmGroupId);
	}

	@GetMapping("/status/by-project")
	public Map<String, AlarmRunStatus> getAlarmGroupStatusesByProject(
			@RequestParam String projectId) {
		// alarmManager builds the returned map, which is passed through unchanged.
		return alarmManager.getAlarmGroupStatuses(projectId);
	}

	@PostMapping("/activate/by-project-and-name")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void activateAlarmGroupByProjectAndName(
			@RequestParam String projectId, @RequestParam String name) {
		// The two-argument overload of activateAlarmGroup takes a project id and a name, while the
		// one-argument form takes a group id.
		alarmManager.activateAlarmGroup(projectId, name);
	}

	@PostMapping("/deactivate/by-project-and-name")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deactivateAlarmGroupByProjectAndName(
			@RequestParam String projectId, @RequestParam String name) {
		// Mirrors the activation endpoint by project and name, using the two-argument
		// deactivateAlarmGroup overload.
		alarmManager.deactivateAlarmGroup(projectId, name);
	}
}
