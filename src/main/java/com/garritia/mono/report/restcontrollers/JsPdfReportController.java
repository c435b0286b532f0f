package com.garritia.mono.report.restcontrollers;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.model.JsPdfReport;
import com.garritia.mono.report.services.JsPdfReportService;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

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
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/jspdf-reports")
public class JsPdfReportController extends ProjectBasedImportExportController {
    private final JsPdfReportService jsPdfReportService;

    /**
     * <p>Constructor for JsPdfReportController.</p>
     *
     * @param jsPdfReportService a {@link JsPdfReportService} object
     * @param importExportService a {@link ImportExportService} object
     * @param projectService a {@link ProjectService} object
     */
    public JsPdfReportController(JsPdfReportService jsPdfReportService, ImportExportService importExportService,
                                 ProjectService projectService) {
        super(importExportService, EnumSet.of(ImportExportType.JS_PDF_REPORT), projectService);
        this.jsPdfReportService = jsPdfReportService;
    }

    /**
     * <p>Get all jsPdf reports present in the application.</p>
     *
     * @return a {@link Collection} of {@link JsPdfReport}s
     */
    @GetMapping
    public Collection<JsPdfReport> getJsPdfReports() {
        return jsPdfReportService.getAllReports();
    }

    /**
     * <p>Get the {@link JsPdfReport}s of a project.</p>
     *
     * @param projectId a {@link String} object {@link JsPdfReport}s to be retrieved projectId
     * @return a {@link Collection} of {@link JsPdfReport}s
     */
    @GetMapping("/by-project")
    public Collection<JsPdfReport> getJsPdfReportsByProject(@RequestParam String projectId) {
        return jsPdfReportService.getReportsByProjectId(projectId);
    }

    /**
     * <p>Get a {@link JsPdfReport} instance by project and name.</p>
     *
     * @param projectId a {@link String} object
     * @param name a {@link String} object
     * @return a {@link JsPdfReport} instance
     */
    @GetMapping("/by-project-and-name")
    public JsPdfReport getJsPdfReportByName(@RequestParam String projectId,@RequestParam String name) {
        return jsPdfReportService.requireReportByProjectAndName(projectId,name);
    }

    /**
     * <p>Get a {@link JsPdfReport} instance by id.</p>
     *
     * @param jsPdfReportId a {@link String} object {@link JsPdfReport} to be retrieved id
     * @return a {@link JsPdfReport} instance
     */
    @GetMapping("/{jsPdfReportId}")
    public JsPdfReport getJsPdfReport(@PathVariable String jsPdfReportId) {
        return jsPdfReportService.getReportById(jsPdfReportId);
    }

    /**
     * <p>Create a jsPdfReport instance.</p>
     *
     * @param jsPdfReport a {@link JsPdfReport} object
     * @param uriBuilder a {@link UriComponentsBuilder} object
     * @return a {@link ResponseEntity} instance
     */
    @PostMapping()
    public ResponseEntity<JsPdfReport> createJsPdfReport(@Valid @RequestBody JsPdfReport jsPdfReport,
                                                         UriComponentsBuilder uriBuilder) {
        var result = jsPdfReportService.createReport(jsPdfReport);
        var uriLocation = uriBuilder.path(ImportResult.decodeValue("")).buildAndExpand(result.getId()).toUri();
        return ResponseEntity.created(uriLocation).body(result);
    }

    /**
     * <p>Update a jsPdfReport instance.</p>
     *
     * @param jsPdfReport a {@link JsPdfReport} object
     * @param jsPdfReportId a {@link String} object jsPdfReport to be updated  id
     */
    @PutMapping("/{jsPdfReportId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateJsPdfReport(@PathVariable String jsPdfReportId,
                                  @Valid @RequestBody JsPdfReport jsPdfReport) {
        jsPdfReportService.updateReport(jsPdfReportId, jsPdfReport);
    }

    /**
     * <p>Delete jsPdfReport instance with given id.</p>
     *
     * @param jsPdfReportId a {@link String} object jsPdfReport to be deleted id
     */
    @DeleteMapping("/{jsPdfReportId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteJsPdfReport(@PathVariable String jsPdfReportId) {
        jsPdfReportService.deleteReport(jsPdfReportId);
    }

    /**
     * <p>Delete multiple jsPdfReport instances with given jsPdfReportIds</p>
     *
     * @param jsPdfReportIds a {@link String} object jsPdfReport to be deleted id
     */
    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteJsPdfReportsByIds(@RequestParam String[] jsPdfReportIds) {
        jsPdfReportService.deleteReports(List.of(jsPdfReportIds));
    }
}
