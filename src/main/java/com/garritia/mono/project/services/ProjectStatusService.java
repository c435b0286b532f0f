/*
 * Builds one status snapshot for a project by asking each runtime manager for its statuses under
 * the same project id. The project is loaded first, so an unknown id fails with NotFoundException
 * before any manager is called. The five manager calls are independent and made one after another,
 * so the snapshot is not taken at a single instant across managers.
 */
package com.garritia.mono.project.services;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.alarm.services.AlarmManager;
import com.garritia.mono.communication.base.services.ConnectionManager;
import com.garritia.mono.datatransfer.services.DataTransferManager;
import com.garritia.mono.project.model.ProjectStatus;
import com.garritia.mono.report.services.ReportManager;
import com.garritia.mono.script.services.ScriptManager;

import org.springframework.stereotype.Service;

/**
 * Gathers the run states of the connections, alarm groups, data transfers, scripts and reports of a project.
 */
@Service
public class ProjectStatusService {
    private final ProjectService projectService;
    /**
     * The wildcards are enough because only getConnectionStatuses is called, with a plain id.
     */
    private final ConnectionManager<?, ?> connectionManager;
    private final AlarmManager alarmManager;
    private final DataTransferManager dataTransferManager;
    private final ScriptManager scriptManager;
    private final ReportManager reportManager;

    public ProjectStatusService(ProjectService projectService, ConnectionManager<?, ?> connectionManager,
                                AlarmManager alarmManager, DataTransferManager dataTransferManager,
                                ScriptManager scriptManager, ReportManager reportManager) {
        this.projectService = projectService;
        this.connectionManager = connectionManager;
        this.alarmManager = alarmManager;
        this.dataTransferManager = dataTransferManager;
        this.scriptManager = scriptManager;
        this.reportManager = reportManager;
    }

    public ProjectStatus getProjectStatus(String projectId) {
        // Uses the id of the loaded project; it equals the argument, but the lookup is what
        // enforces that the project exists.
        String id = projectService.getById(projectId).getId();
        // Arguments go in the order alarm groups, connections, transfers, scripts, reports, which
        // differs from the field order; ProjectStatus's parameter order decides which slot each
        // list fills.
        return new ProjectStatus(
                alarmManager.getAlarmGroupStatuses(id),
                connectionManager.getConnectionStatuses(id),
                dataTransferManager.getDataTransferStatuses(id),
                scriptManager.getScriptStatuses(id),
                reportManager.getReportStatuses(id));
    }

    public static String decode(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_Ml(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscrambleText(String input) { return BaseInfluxRepository.decodeString(input); }
}
