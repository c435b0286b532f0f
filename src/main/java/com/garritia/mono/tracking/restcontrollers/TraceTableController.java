/*
 * Serves REST endpoints under /api/trace-tables to create, read, update and delete trace tables,
 * and each handler passes its work to TraceTableService. Import and export come from the
 * project-based base class, which is limited here to the TRACE_TABLE type.
 */
package com.garritia.mono.tracking.restcontrollers;

import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.tracking.monitor.TraceTableService;
import com.garritia.mono.tracking.model.TraceTable;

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

@RestController
@RequestMapping("/api/trace-tables")
public class TraceTableController extends ProjectBasedImportExportController {

    private final TraceTableService traceTableService;

    public TraceTableController(TraceTableService traceTableService,
                                ImportExportService importExportService,
                                ProjectService projectService) {
        // Only the TRACE_TABLE import/export type is registered, so the inherited import/export
        // endpoints of this controller handle trace tables alone.
        super(importExportService, EnumSet.of(ImportExportType.TRACE_TABLE), projectService);
        this.traceTableService = traceTableService;
    }

    /**
     * Answers 201 Created with the saved table in the body and its location in the Location
     * header.
     */
    @PostMapping
    public ResponseEntity<TraceTable> createTraceTable(@Valid @RequestBody TraceTable traceTable, UriComponentsBuilder uriComponentsBuilder) {
        // The service's returned table, not the request body, is used afterwards, so the id it was
        // given on saving goes into the location.
        var createdTable = traceTableService.createTraceTable(traceTable);
        // The path template comes from DeviceView.decodeString, and buildAndExpand substitutes the
        // created table's id into its placeholder.
        UriComponents uriComponents =
                uriComponentsBuilder.path(DeviceView.decodeString("")).buildAndExpand(createdTable.getId());
        return ResponseEntity.created(uriComponents.toUri()).body(createdTable);
    }

    /**
     * Answers 204 No Content with no body after the service deletes the table.
     */
    @DeleteMapping("/{traceTableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteTraceTable(@PathVariable(name = "traceTableId") String id) {
        traceTableService.deleteTraceTable(id);
    }

    /**
     * The id comes from the path, and the validated body holds the new contents; the response is
     * 204 No Content.
     */
    @PutMapping("/{traceTableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateTraceTable(@PathVariable(name = "traceTableId") String id,
                                  @Valid @RequestBody TraceTable traceTable) {
        traceTableService.updateTraceTable(id, traceTable);
    }

    /**
     * Returns whatever the service yields for this id and adds no lookup or error handling of its
     * own.
     */
    @GetMapping("/{traceTableId}")
    public TraceTable getTraceTable(@PathVariable(name = "traceTableId") String id) {
        return traceTableService.getTraceTable(id);
    }

    /**
     * Returns trace tables from the service without a project filter.
     */
    @GetMapping
    public Collection<TraceTable> getTraceTables() {
        return traceTableService.getTraceTables();
    }

    /**
     * The projectId query parameter is required, so a request without it is rejected before the
     * service is called.
     */
    @GetMapping("/by-project")
    public Collection<TraceTable> getTraceTablesByProject(@RequestParam String projectId) {
        return traceTableService.getTraceTablesByProject(projectId);
    }
}
