/*
 * Gives a script bound to one project and one client session control over reports. Named reports
 * are first resolved to ids within projectId. Scheduling, status and cancelling then go to
 * ReportManager, plain mail goes to ReportExportService, and Jasper file export and mail go to
 * ReportExportService2 with a fixed format. The three client export calls instead add the project
 * id to the caller's data and push it as a Notification to the current user's session through the
 * SSE service.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.auth.security.support.HeaderKeys;
import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.report.enums.ReportFormat;
import com.garritia.mono.report.enums.ReportStatus;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.report.services.ReportManager;
import com.garritia.mono.report.services.ReportExportService;
import com.garritia.mono.report.services.JasperReportService;
import com.garritia.mono.report.services.ReportExportService2;
import com.garritia.mono.report.services.ReportService;

import java.util.Date;
import java.util.Map;

/**
 * Report api service implementation
 */
public class ReportApiImpl implements ReportApi {
    private final CurrentUserService authService;
    private final ReportService reportService;
    private final JasperReportService jasperReportService;
    private final ReportManager reportManager;
    private final ReportExportService reportGenerator;
    private final ReportExportService2 jasperReportGenerator;
    private final SseNotificationService notificationService;
    /**
     * projectId scopes every name lookup and the bulk schedule and cancel calls. sessionId picks
     * which session of the current user receives export notifications.
     */
    private final String projectId;
    private final String sessionId;

    public ReportApiImpl(CurrentUserService authService, ReportService reportService,
                         JasperReportService jasperReportService, ReportManager reportManager,
                         ReportExportService reportGenerator, ReportExportService2 jasperReportGenerator,
                         SseNotificationService notificationService, String projectId, String sessionId) {
        this.authService = authService;
        this.reportService = reportService;
        this.jasperReportService = jasperReportService;
        this.reportManager = reportManager;
        this.reportGenerator = reportGenerator;
        this.jasperReportGenerator = jasperReportGenerator;
        this.notificationService = notificationService;
        this.projectId = projectId;
        this.sessionId = sessionId;
    }

    @Override
    public ReportStatus getReportStatus(String name) {
        // Status is looked up by report id, so the name must first be resolved within this
        // project. scheduleReport, cancelReport and mailReport follow the same two steps.
        Report report = this.reportService.getReportByName(projectId, name);
        return this.reportManager.getReportStatus(report.getId());
    }

    @Override
    public void scheduleReport(String name) {
        Report report = this.reportService.getReportByName(projectId, name);
        this.reportManager.scheduleReport(report.getId());
    }

    @Override
    public void scheduleReports() {
        // The bulk variants pass the project id directly and need no name lookup.
        this.reportManager.scheduleReports(projectId);
    }

    @Override
    public void cancelReport(String name) {
        Report report = this.reportService.getReportByName(projectId, name);
        this.reportManager.cancelReport(report.getId());
    }

    @Override
    public void cancelReports() {
        this.reportManager.cancelReports(projectId);
    }

    @Override
    public void mailReport(String name, Date from, Date to) {
        Report report = this.reportService.getReportByName(projectId, name);
        // The report id is passed with the caller's date range plus the fixed arguments true and
        // null, which a script cannot change through this API.
        this.reportGenerator.mailReport(report.getId(), from, to, true,null);
    }

    @Override
    public void exportJasperExcel(Map<String, Object> data) {
        // The caller's map is changed in place, so a script that reuses the map will see the added
        // project-id entry. The key here comes from EvalAnimationMessage.getProjectIdKey, while
        // the two PDF exports take theirs from HeaderKeys.getProjectIdKey.
        data.put(EvalAnimationMessage.getProjectIdKey(""), projectId);
        // The notification is sent only to the current user's name and this API's sessionId rather
        // than broadcast, so other clients do not receive the export data.
        notificationService.sendToClient(new Notification(NotificationType.JASPER_EXCEL_EXPORT, data),
                authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void exportJsPdf(Map<String, Object> data) {
        data.put(HeaderKeys.getProjectIdKey(""), projectId);
        notificationService.sendToClient(new Notification(NotificationType.JS_PDF_EXPORT, data),
                authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void exportJasperPdf(Map<String, Object> data) {
        data.put(HeaderKeys.getProjectIdKey(""), projectId);
        notificationService.sendToClient(new Notification(NotificationType.JASPER_PDF_EXPORT, data),
                authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void exportJasperExcelToFile(String name, String outputLocation) {
        // The Jasper calls resolve the name within this project through
        // requireReportByProjectAndName. The Excel and PDF variants differ only in the
        // ReportFormat passed on.
        JasperReport report = this.jasperReportService.requireReportByProjectAndName(projectId, name);
        this.jasperReportGenerator.exportReportToFile(report.getId(),  ReportFormat.EXCEL, outputLocation);
    }

    @Override
    public void exportJasperPdfToFile(String name, String outputLocation) {
        JasperReport report = this.jasperReportService.requireReportByProjectAndName(projectId, name);
        this.jasperReportGenerator.exportReportToFile(report.getId(), ReportFormat.PDF, outputLocation);
    }

    @Override
    public void mailJasperExcelReport(String name, Map<String, Object> parameters, String[] targets, String subject, String text) {
        JasperReport report = this.jasperReportService.requireReportByProjectAndName(projectId, name);
        // Parameters, targets, subject and text pass through unchanged. Only the format is fixed:
        // EXCEL here and PDF in mailJasperReport.
        this.jasperReportGenerator.mailReportWithParams(report.getId(), parameters, ReportFormat.EXCEL, targets, subject, text);
    }

    @Override
    public void mailJasperReport(String name, Map<String, Object> parameters, String[] targets, String subject, String text) {
        JasperReport report = this.jasperReportService.requireReportByProjectAndName(projectId, name);
        this.jasperReportGenerator.mailReportWithParams(report.getId(), parameters, ReportFormat.PDF, targets, subject, text);
    }
}
