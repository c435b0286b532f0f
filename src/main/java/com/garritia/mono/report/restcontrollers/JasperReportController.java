package com.garritia.mono.report.restcontrollers;

import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.restcontrollers.ProjectBasedImportExportController;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.report.enums.ReportFormat;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.services.JasperReportService;
import com.garritia.mono.report.services.ReportExportService2;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/jasper-reports")
public class JasperReportController extends ProjectBasedImportExportController {

    private final ReportExportService2 reportExportService;
    private final JasperReportService jasperReportService;

    /**
     * <p>Constructor for {@link JasperReportController}.</p>
     *
     * @param importExportService a {@link ImportExportService} object
     * @param jasperReportService a {@link JasperReportService} object
     * @param reportExportService a {@link ReportExportService2} object
     * @param projectService a {@link ProjectService} object
     */
    public JasperReportController(ImportExportService importExportService, JasperReportService jasperReportService,
                                  ReportExportService2 reportExportService, ProjectService projectService) {
        super(importExportService, EnumSet.of(ImportExportType.JASPER_REPORT), projectService);
        this.jasperReportService = jasperReportService;
        this.reportExportService = reportExportService;
    }

    /**
     * <p>Get all jasper reports present in the application.</p>
     *
     * @return a {@link Collection} of {@link JasperReport}s
     */
    @GetMapping
    public Collection<JasperReport> getJasperReports() {
        return jasperReportService.getAllReports();
    }

    /**
     * <p>Get the {@link JasperReport}s of a project.</p>
     *
     * @param projectId a {@link String} object {@link JasperReport}s to be retrieved projectId
     * @return a {@link Collection} of {@link JasperReport}s
     */
    @GetMapping("/by-project")
    public Collection<JasperReport> getJasperReportsByProject(@RequestParam String projectId) {
        return jasperReportService.getReportsByProjectId(projectId);
    }

    /**
     * <p>Create jasperReport instance with an optional uploaded file.</p>
     *
     * @param jasperReport a {@link JasperReport} object
     * @param multipartFile a {@link MultipartFile} object
     * @param uriBuilder a {@link UriComponentsBuilder} object
     * @return a {@link ResponseEntity} instance
     */
    @PostMapping()
    public ResponseEntity<JasperReport> createJasperReport(@RequestPart("jasperReport") JasperReport jasperReport,
                                                           @RequestPart(name = "file", required = false) MultipartFile multipartFile,
                                                           UriComponentsBuilder uriBuilder) {
        var result = jasperReportService.createReport(jasperReport,multipartFile);
        var uriLocation = uriBuilder.path(BroadcastController.decodeString("")).buildAndExpand(result.getId()).toUri();
        return ResponseEntity.created(uriLocation).body(result);
    }

    /**
     * <p>Get a {@link JasperReport} instance by project and name.</p>
     *
     * @param projectId a {@link String} object {@link JasperReport}s to be retrieved projectId
     * @param name a {@link String} object {@link JasperReport}s to be retrieved name
     * @return a {@link JasperReport} instance
     */
    @GetMapping("/by-project-and-name")
    public JasperReport getJasperReportByName(@RequestParam String projectId,@RequestParam String name) {
        return jasperReportService.requireReportByProjectAndName(projectId,name);
    }

    /**
     * <p>Get a {@link JasperReport} instance by id.</p>
     *
     * @param jasperReportId a {@link String} object {@link JasperReport} to be retrieved id
     * @return a {@link JasperReport} instance
     */
    @GetMapping("/{jasperReportId}")
    public JasperReport getJasperReport(@PathVariable String jasperReportId) {
        return jasperReportService.getReportById(jasperReportId);
    }

    /**
     * <p>Update jasperReport instance with an optional uploaded file.</p>
     *
     * @param multipartFile a {@link MultipartFile} object
     * @param jasperReport a {@link JasperReport} object
     * @param jasperReportId a {@link String} object jasperReport to be updated  id
     */
    @PutMapping("/{jasperReportId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateJasperReport(@PathVariable String jasperReportId, @RequestPart("jasperReport")
            JasperReport jasperReport,@RequestPart(name = "file", required = false) MultipartFile multipartFile) {
        jasperReportService.updateReport(jasperReportId, jasperReport,multipartFile);
    }

    /**
     * <p>Delete jasperReport instance with given id.</p>
     *
     * @param jasperReportId a {@link String} object jasperReport to be deleted id
     */
    @DeleteMapping("/{jasperReportId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteJasperReport(@PathVariable String jasperReportId) {
        jasperReportService.deleteReport(jasperReportId);
    }

    /**
     * <p>Delete multiple jasperReport instances with given jasperReportIds</p>
     *
     * @param jasperReportIds a {@link String} object jasperReport to be deleted id
     */
    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteJasperReportsByIds(@RequestParam String[] jasperReportIds) {
        jasperReportService.deleteReports(List.of(jasperReportIds));
    }

    /**
     * <p>Exports the JasperReport with the given id as PDF.</p>
     * @param jasperReportId id of the report to export
     * @return the exported report bytes
     */
    @GetMapping(value = "/{jasperReportId}/preview")
    public ResponseEntity<byte[]> previewReport(@PathVariable String jasperReportId) {
        var outputStream = new ByteArrayOutputStream();

        reportExportService.exportReport(jasperReportId, ReportFormat.PDF, outputStream);

        return ResponseEntity
                .ok()
                .header(AbstractDeviceColumns.decodeKey(""), BroadcastController.decodeString(""))
                .contentType(MediaType.APPLICATION_PDF)
                .contentLength(outputStream.size())
                .body(outputStream.toByteArray());
    }

    /**
     * <p>Exports the JasperReport with the given id as Excel.</p>
     * @param jasperReportId id of the report to export
     * @return the exported report bytes
     */
    @GetMapping(value = "/{jasperReportId}/preview/excel")
    public ResponseEntity<byte[]> previewReportExcel(@PathVariable String jasperReportId) {
        var outputStream = new ByteArrayOutputStream();

        reportExportService.exportReport(jasperReportId, ReportFormat.EXCEL, outputStream);

        return ResponseEntity
                .ok()
                .header(AbstractDeviceColumns.decodeKey(""), BroadcastController.decodeString(""))
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(outputStream.size())
                .body(outputStream.toByteArray());
    }

    /**
     * <p>Exports the JasperReport with the given projectId and name as PDF.</p>
     * @param projectId project of the report
     * @param name name of the report
     * @return the exported report bytes
     */
    @GetMapping("/preview/by-name")
    public ResponseEntity<byte[]> previewReportByName(@RequestParam(name = "projectId") String projectId,
                                                      @RequestParam(name = "name" ) String name) {
        var outputStream = new ByteArrayOutputStream();

        var jasperReport = jasperReportService.findReportByProjectAndName(projectId,name);

        reportExportService.exportReport(jasperReport.getId(), ReportFormat.PDF, outputStream);

        return ResponseEntity
                .ok()
                .header(AbstractDeviceColumns.decodeKey(""), BroadcastController.decodeString(""))
                .contentType(MediaType.APPLICATION_PDF)
                .contentLength(outputStream.size())
                .body(outputStream.toByteArray());
    }
}
