/*
 * Exposes the report REST API under /api/reports as a thin layer over three services. Create,
 * read, update and delete calls for the report → group → subgroup → variable hierarchy go to
 * ReportService, passing the parent ids from the URL path in top-down order. Status, scheduling
 * and cancellation go to ReportManager, and printing, mailing, PDF preview and Excel download go
 * to ReportExportService. The controller holds no state of its own beyond these injected services,
 * and the superclass receives the import-export and project services.
 */
package com.garritia.mono.report.restcontrollers;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.model.ReportGroup;
import com.garritia.mono.report.model.ReportSubgroup;
import com.garritia.mono.report.model.ReportVariable;
import com.garritia.mono.report.services.ReportManager;
import com.garritia.mono.report.services.ReportService;
import com.garritia.mono.report.services.ReportExportService;
import com.garritia.mono.report.services.ReportExporter;
import com.garritia.mono.report.enums.ReportStatus;
import com.garritia.mono.space.SpaceContext;

import jakarta.validation.Valid;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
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
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Spring resolves a literal path segment ahead of a template variable, so GET /by-project is
 * routed to getReportsByProject rather than to getReport with "by-project" as the id.
 */
@RestController
@RequestMapping("/api/reports")
public class ReportController
        extends ProjectBasedImportExportController {
    /**
     * Handles run-state queries and the schedule/cancel commands, for single reports and for whole
     * projects.
     */
    private final ReportManager reportManager;
    /**
     * Backs every create, read, update and delete endpoint for reports, groups, subgroups and
     * variables.
     */
    private final ReportService reportService;
    /**
     * Produces report output for the print, mail, preview and Excel endpoints.
     */
    private final ReportExportService reportExportService;

    public ReportController(ReportService reportService,
                            ReportManager reportManager,
                            ReportExportService reportExportService,
                            ImportExportService importExportService,
                            ProjectService projectService) {
        // The superclass is given a one-element set holding only ImportExportType.REPORT, together
        // with the shared import-export and project services.
        super(importExportService, EnumSet.of(ImportExportType.REPORT), projectService);
        this.reportService = reportService;
        this.reportManager = reportManager;
        this.reportExportService = reportExportService;
    }

    @PostMapping
    public ResponseEntity<Report> createReport(@Valid @RequestBody Report report, UriComponentsBuilder uriComponentsBuilder) {
        var createdReport = reportService.createReport(report);

        // buildAndExpand fills the template's variables by position, so here the single value is
        // the new report's id.
        return ResponseEntity.created(uriComponentsBuilder
                        .path(SpaceContext.decodeString(""))
                        .buildAndExpand(createdReport.getId())
                        .toUri())
                .body(createdReport);
    }

    /**
     * The Location template is expanded with two values in this order: the report id from the
     * path, then the id of the newly created group.
     */
    @PostMapping("/{reportId}/groups")
    public ResponseEntity<ReportGroup> createReportGroup(@PathVariable String reportId,
                                                         @Valid @RequestBody ReportGroup reportGroup,
                                                         UriComponentsBuilder uriComponentsBuilder) {
        var createdReportGroup = reportService.createGroup(reportId, reportGroup);

        return ResponseEntity.created(uriComponentsBuilder
                        .path(LoggedVariableValueDto.xorDecode(""))
                        .buildAndExpand(reportId, createdReportGroup.getId())
                        .toUri())
                .body(createdReportGroup);
    }

    /**
     * Creating a variable needs all three parent ids, and the Location is expanded with four
     * values: report, group, subgroup, then the new variable's id.
     */
    @PostMapping("/{reportId}/groups/{groupId}/subgroups/{subgroupId}/variables")
    public ResponseEntity<ReportVariable> createReportVariable(@PathVariable String reportId,
                                                               @PathVariable String groupId,
                                                               @PathVariable String subgroupId,
                                                               @Valid @RequestBody ReportVariable reportVariable,
                                                               UriComponentsBuilder uriComponentsBuilder) {
        ReportVariable createdReportVariable = reportService
                .createVariable(reportId, groupId, subgroupId, reportVariable);

        return ResponseEntity.created(uriComponentsBuilder.path(LoggedVariableValueDto.xorDecode(""))
                        .buildAndExpand(reportId, groupId, subgroupId,
                                createdReportVariable.getId()).toUri())
                .body(createdReportVariable);
    }

    /**
     * The Location is expanded with report id, group id and the new subgroup's id, in that order.
     */
    @PostMapping("/{reportId}/groups/{groupId}/subgroups")
    public ResponseEntity<ReportSubgroup> createReportSubgroup(@PathVariable String reportId,
                                                               @PathVariable String groupId,
                                                               @Valid @RequestBody ReportSubgroup reportSubgroup,
                                                               UriComponentsBuilder uriComponentsBuilder) {
        ReportSubgroup createdSubgroup = reportService.createSubgroup(reportId, groupId, reportSubgroup);

        return ResponseEntity.created(
                        uriComponentsBuilder.path(SpaceContext
                                        .decodeString(""))
                                .buildAndExpand(reportId, groupId, createdSubgroup.getId())
                                .toUri())
                .body(createdSubgroup);
    }

    /**
     * Returns every report with no project filter. Use getReportsByProject for one project's
     * reports.
     */
    @GetMapping()
    public Collection<Report> getReports() {
        return reportService.getAllReports();
    }

    @GetMapping("/{reportId}/groups")
    public Collection<ReportGroup> getReportGroups(@PathVariable String reportId) {

        return reportService.findGroupsByReportId(reportId);
    }

    @GetMapping("/{reportId}/groups/{groupId}")
    public ReportGroup getReportGroup(@PathVariable String reportId, @PathVariable String groupId) {
        return reportService.getGroup(reportId, groupId);
    }

    @GetMapping("/{reportId}/groups/{groupId}/subgroups")
    public Collection<ReportSubgroup> getReportSubgroups(@PathVariable String reportId,
                                                         @PathVariable String groupId) {
        return reportService.findSubgroupsByGroup(reportId, groupId);
    }

    @GetMapping("/{reportId}/groups/{groupId}/subgroups/{subgroupId}")
    public ReportSubgroup getReportSubgroup(@PathVariable String reportId,
                                            @PathVariable String groupId,
                                            @PathVariable String subgroupId) {
        return reportService.getSubgroupById(reportId, groupId, subgroupId);
    }

    @GetMapping("/{reportId}/groups/{groupId}/subgroups/{subgroupId}/variables")
    public Collection<ReportVariable> getReportVariables(@PathVariable String reportId,
                                                         @PathVariable String groupId, @PathVariable String subgroupId) {
        return reportService.findVariablesBySubgroup(reportId, groupId, subgroupId);
    }

    @GetMapping("/{reportId}/groups/{groupId}/subgroups/{subgroupId}/variables/{variableId}")
    public ReportVariable getReportVariable(@PathVariable String reportId,
                                            @PathVariable String groupId, @PathVariable String subgroupId,
                                            @PathVariable String variableId) {
        return reportService.getVariable(reportId, groupId, subgroupId, variableId);
    }

    @GetMapping("/{reportId}")
    public Report getReport(@PathVariable String reportId) {
        return reportService.getReport(reportId);
    }

    /**
     * projectId is a required query parameter, so a request without it is rejected with 400 before
     * the service is called.
     */
    @GetMapping("/by-project")
    public Collection<Report> getReportsByProject(@RequestParam String projectId) {
        return reportService.findReportsByProject(projectId);
    }

    /**
     * The PUT endpoints answer 204 with no body, so a client must issue a GET to see the stored
     * result.
     */
    @PutMapping("/{reportId}/groups/{groupId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateReportGroup(@PathVariable String reportId, @PathVariable String groupId,
                                  @Valid @RequestBody ReportGroup reportGroup) {
        reportService.updateGroup(reportId, groupId, reportGroup);
    }

    @PutMapping("/{reportId}/groups/{groupId}/subgroups/{subgroupId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateReportSubgroup(@PathVariable String reportId,
                                     @PathVariable String groupId, @PathVariable String subgroupId,
                                     @Valid @RequestBody ReportSubgroup reportSubgroup) {
        reportService.updateSubgroup(reportId, groupId, subgroupId, reportSubgroup);
    }

    @PutMapping("/{reportId}/groups/{groupId}/subgroups/{subgroupId}/variables/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateReportVariable(@PathVariable String reportId, @PathVariable String groupId,
                                     @PathVariable String subgroupId, @PathVariable String variableId,
                                     @Valid @RequestBody ReportVariable reportVariable) {
        reportService.updateVariableByPath(reportId, groupId, subgroupId, variableId, reportVariable);
    }

    @PutMapping("/{reportId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateReport(@PathVariable String reportId, @Valid @RequestBody Report report) {
        reportService.updateReport(reportId, report);
    }

    @DeleteMapping("/{reportId}/groups/{groupId}/subgroups/{subgroupId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteReportSubGroup(@PathVariable String reportId,
                                     @PathVariable String groupId,
                                     @PathVariable String subgroupId) {
        reportService.deleteSubgroup(reportId, groupId, subgroupId);
    }

    /**
     * The bulk deletes take ids only from a required query parameter, either repeated or
     * comma-separated, and carry no parent ids. List.of wraps the bound array in an unmodifiable
     * list before passing it to the service.
     */
    @DeleteMapping("/groups/subgroups/variables/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteReportVariablesByIds(@RequestParam String[] variableIds) {
        reportService.deleteReportVariables(List.of(variableIds));
    }

    @DeleteMapping("/{reportId}/groups/{groupId}/subgroups/{subgroupId}/variables/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteReportVariable(@PathVariable String reportId,
                                     @PathVariable String groupId,
                                     @PathVariable String subgroupId,
                                     @PathVariable String variableId) {
        reportService.deleteVariable(reportId, groupId, subgroupId, variableId);
    }

    /**
     * Subgroups are selected by id alone. This route has four literal segments, so it cannot
     * collide with the five-segment single-subgroup delete.
     */
    @DeleteMapping("/groups/subgroups/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteReportSubgroupsByIds(@RequestParam String[] subgroupIds) {
        reportService.deleteSubgroups(List.of(subgroupIds));
    }

    /**
     * /groups/multi/by-ids cannot match /{reportId}/groups/{groupId}, because its second segment
     * is "multi", not "groups".
     */
    @DeleteMapping("/groups/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteReportGroupsByIds(@RequestParam String[] groupIds) {
        reportService.deleteGroups(List.of(groupIds));
    }

    @DeleteMapping("/{reportId}/groups/{groupId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteReportGroup(@PathVariable String reportId,
                                  @PathVariable String groupId) {
        reportService.deleteGroup(reportId, groupId);
    }

    /**
     * This two-segment route cannot be taken for the one-segment /{reportId} delete.
     */
    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteReportsByIds(@RequestParam String[] reportIds) {
        reportService.deleteReports(List.of(reportIds));
    }

    @DeleteMapping("/{reportId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteReport(@PathVariable String reportId) {
        reportService.deleteReport(reportId);
    }

    /**
     * Status comes from ReportManager, not from the stored Report returned by getReport.
     */
    @GetMapping("/{reportId}/status")
    public ReportStatus getReportStatus(@PathVariable String reportId) {
        return reportManager.getReportStatus(reportId);
    }

    /**
     * Unlike the bulk deletes, the ids are wrapped with Arrays.asList, which gives a fixed-size
     * list backed by the bound array. The returned map is serialized as a JSON object.
     */
    @GetMapping("/status/by-ids")
    public Map<String, ReportStatus> getReportStatuses(@RequestParam String[] reportIds) {
        return reportManager.getReportStatuses(Arrays.asList(reportIds));
    }

    /**
     * Answers 204 once the manager call returns. The request does not wait for the report itself
     * to run.
     */
    @PostMapping("/{reportId}/schedule")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void scheduleReport(@PathVariable String reportId) {
        reportManager.scheduleReport(reportId);
    }

    /**
     * Schedules by project id rather than by a list of report ids. Which reports are included is
     * decided by ReportManager.
     */
    @PostMapping("/schedule/by-project")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void scheduleReports(@RequestParam String projectId) {
        reportManager.scheduleReports(projectId);
    }

    /**
     * Single-report counterpart of cancelReports, with the same 204 response.
     */
    @PostMapping("/{reportId}/cancel")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void cancelReport(@PathVariable String reportId) {
        reportManager.cancelReport(reportId);
    }

    @PostMapping("/cancel/by-project")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void cancelReports(@RequestParam String projectId) {
        reportManager.cancelReports(projectId);
    }

    /**
     * startDate and endDate must match "yyyy-MM-dd HH:mm:ss" exactly, with a space between date
     * and time. Any other form fails binding, and the export service is not called. The fixed
     * false argument is passed the same way in all four export endpoints.
     */
    @PostMapping("/{reportId}/print")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void printReport(@PathVariable String reportId,
                            @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date startDate,
                            @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date endDate,
                            @RequestParam String lang) {
        reportExportService.printReport(reportId, startDate, endDate, false, lang);
    }

    /**
     * Takes the same parameters and format as printReport. The only difference is that mailReport
     * is called instead of printReport.
     */
    @PostMapping("/{reportId}/mail")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void mailReport(@PathVariable String reportId,
                           @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date startDate,
                           @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date endDate,
                           @RequestParam String lang) {
        reportExportService.mailReport(reportId, startDate, endDate, false, lang);
    }


    /**
     * The language is bound from the query parameter named "a", not "lang" as in print and mail,
     * so clients must send a=.... The whole PDF is built in memory before any byte is sent.
     */
    @GetMapping("/{reportId}/preview")
    public ResponseEntity<byte[]> previewReport(@PathVariable String reportId,
                                                @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date startDate,
                                                @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date endDate,
                                                @RequestParam("a") String lang) {
        var outputStream = new ByteArrayOutputStream();

        // The export must finish writing before size() is read below. Otherwise the Content-Length
        // would not match the body.
        reportExportService.exportReportWithFormat(reportId, startDate, endDate, outputStream, false, lang);

        // The header name and value both come from decode helpers on other classes. Content-Length
        // is the buffer size, and toByteArray returns a copy of exactly those bytes.
        return ResponseEntity.ok()
                .header(
                        SpaceContext.decodeString(""),
                        LoggedVariableValueDto.xorDecode("")
                )
                .contentType(MediaType.APPLICATION_PDF)
                .contentLength(outputStream.size())
                .body(outputStream.toByteArray());
    }

    /**
     * Follows the same flow as previewReport, including the "a" parameter for the language. It
     * calls exportReport instead of exportReportWithFormat and sends the bytes as
     * application/octet-stream, not PDF.
     */
    @GetMapping("/{reportId}/export/excel")
    public ResponseEntity<byte[]> exportToExcel(@PathVariable String reportId,
                                                @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date startDate,
                                                @RequestParam @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date endDate,
                                                @RequestParam("a") String lang) {
        var outputStream = new ByteArrayOutputStream();

        reportExportService.exportReport(reportId, startDate, endDate, outputStream, false, lang);

        return ResponseEntity.ok()
                .header(
                        SpaceContext.decodeString(""),
                        LoggedVariableValueDto.xorDecode("")
                )
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(outputStream.size())
                .body(outputStream.toByteArray());
    }

    /**
     * Static pass-through that returns ReportExporter.decodeText's result for the given object
     * unchanged.
     */
    public static String m_sea(Object input) { return ReportExporter.decodeText(input); }
}
