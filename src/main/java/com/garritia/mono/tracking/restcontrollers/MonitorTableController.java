package com.garritia.mono.tracking.restcontrollers;

import com.garritia.mono.AppVersion;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.tracking.monitor.MonitorService;
import com.garritia.mono.tracking.model.MonitorTable;
import com.garritia.mono.tracking.model.MonitorVariable;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.EnumSet;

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
 * RestController for Monitor Table entity
 */
@RestController
@RequestMapping("/api/monitor-tables")
public class MonitorTableController extends ProjectBasedImportExportController {

    private final MonitorService monitorTableService;


    /**
     * Creates monitor table
     *
     * @param monitorTable MonitorTable object to be saved.
     * @param uriComponentsBuilder uri component builder
     * @return monitor table
     */
    @PostMapping
    public ResponseEntity<MonitorTable> createMonitorTable(@Valid @RequestBody MonitorTable monitorTable, UriComponentsBuilder uriComponentsBuilder) {
        var createdTable = monitorTableService.createTable(monitorTable);
        UriComponents uriComponents =
                uriComponentsBuilder.path(AppVersion.decodeXorString("")).buildAndExpand(createdTable.getId());
        return ResponseEntity.created(uriComponents.toUri()).body(createdTable);
    }


    /**
     * Updates monitor table.
     *
     * @param id: (String)
     * @param monitorTable: (MonitorTable)
     */
    @PutMapping("/{monitorTableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateMonitorTable(
            @PathVariable(name = "monitorTableId") String id,
            @Valid @RequestBody MonitorTable monitorTable) {
        monitorTableService.updateTableById(id, monitorTable);
    }


    /**
     * Finds monitor table by id.
     *
     * @param id: (String)
     * @return monitor table
     */

    @GetMapping("/{monitorTableId}")
    public MonitorTable getMonitorTable(
            @PathVariable(name = "monitorTableId") String id
    ) {
        return monitorTableService.getTableById(id);
    }


    /**
     * Finds all monitor tables.
     *
     * @return collection of monitor table
     */
    @GetMapping
    public Collection<MonitorTable> getMonitorTables() {
        return monitorTableService.findAllTables();
    }


    /**
     * Deletes the monitor table by the id.
     *
     * @param id: String
     */
    @DeleteMapping("/{monitorTableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteMonitorTable(
            @PathVariable(name = "monitorTableId") String id
    ) {
        monitorTableService.deleteTable(id);
    }


    /**
     * Finds the monitor variables by the monitor table id.
     *
     * @param id: String
     * @return monitor variable
     */
    @GetMapping("/{monitorTableId}/monitorVariables")
    public Collection<MonitorVariable> getMonitorVariables(@PathVariable(name = "monitorTableId") String id) {
        return monitorTableService.findVariablesByTableId(id);
    }



    /**
     * Monitor Table controller constructor.
     *
     * @param monitorTableService: (MonitorService)
     * @param importExportService: (ImportExportService)
     * @param projectService: (ProjectService)
     */
    public MonitorTableController(
            MonitorService monitorTableService,
            ImportExportService importExportService,
            ProjectService projectService) {
        super(importExportService, EnumSet.of(ImportExportType.MONITOR_TABLE), projectService);
        this.monitorTableService = monitorTableService;
    }

    /**
     * Gets monitor tables by project id
     *
     * @param projectId the given project id
     * @return found monitor tables list
     */
    @GetMapping("/by-project")
    public Collection<MonitorTable> getMonitorTablesByProject(@RequestParam String projectId) {
        return monitorTableService.findTablesByProjectId(projectId);
    }

}
