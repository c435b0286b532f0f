/*
 * Exposes report and Jasper report operations to scripts, each tied to the one project id given at
 * construction. Methods that take a component or report name first resolve it to an entity in that
 * project, then pass the entity's id to the manager, generator or Jasper service. Project-wide
 * calls pass the project id straight through. The two Jasper exports instead add the project id to
 * the caller's parameter map and send it as a notification, addressed by the current user's name
 * and the stored session id.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.auth.services.c_fm;
import com.garritia.mono.communication.base.d.e.d.c_mv;
import com.garritia.mono.impexp.e.c_kf;
import com.garritia.mono.notification.d.c_ca;
import com.garritia.mono.notification.e.c_xm;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.report.d.c_ea;
import com.garritia.mono.report.d.c_ha;
import com.garritia.mono.report.d.c_r;
import com.garritia.mono.report.d.c_z;
import com.garritia.mono.report.m.c_qn;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.model.Report;
import com.garritia.mono.script.api.ReportApi;
import lombok.RequiredArgsConstructor;

import java.util.Date;
import java.util.Map;

/**
 * It provides the {@link ReportApi} interface for the script engine.
 */
@RequiredArgsConstructor
public class ReportApiImpl implements ReportApi {
    private final c_fm authService;
    private final c_z reportService;
    private final c_ea jasperReportService;
    private final c_r reportManager;
    private final c_ha reportGenerator;
    private final c_ca notificationService;
    /**
     * Lombok's generated constructor takes the final fields in declaration order, so the project
     * id and session id come after all the services; both stay fixed for the life of the instance.
     */
    private final Integer projectId;
    private final String sessionId;

    @Override
    public void cancelReports() {
        reportManager.cancelReports(projectId);
    }

    @Override
    public void scheduleReport(String componentName) {
        // The lookup is scoped to this project, so a report with the same name in another project
        // is never reached.
        Report report = reportService.findByName(projectId, componentName);
        reportManager.scheduleReport(report.getId());
    }

    @Override
    public void exportJasperPdf(Map<String, Object> params) {
        // Writes into the caller's map, so the map must be mutable, and any existing entry under
        // this key is overwritten with the project id.
        params.put(c_mv.m_sea(""), projectId);
        // The export is not produced here; it is handed off as a notification tagged for PDF, with
        // the recipient taken from the currently authenticated user.
        notificationService.send(new Notification(
                c_xm.JASPER_PDF, params), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public c_qn getReportStatus(String componentName) {
        Report report = reportService.findByName(projectId, componentName);
        return reportManager.getReportStatus(report.getId());
    }

    @Override
    public void scheduleReports() {
        reportManager.scheduleReports(projectId);
    }

    @Override
    public void mailJasperReport(String reportName, Map<String, Object> reportParams, String[] mailTo,
                                 String subject, String text) {
        // Jasper reports are resolved through their own service, separate from the component
        // reports that reportService finds.
        JasperReport report = jasperReportService.findByName(projectId, reportName);
        jasperReportService.mailReport(report.getId(), reportParams, mailTo, subject, text);
    }

    @Override
    public void mailReport(String componentName, Date begin, Date end) {
        Report report = reportService.findByName(projectId, componentName);
        reportGenerator.generateReport(report.getId(), begin, end, true, null, null);
    }

    @Override
    public void mailJasperExcelReport(String reportName, Map<String, Object> reportParams, String[] mailTo,
                                      String subject, String text) {
        JasperReport report = jasperReportService.findByName(projectId, reportName);
        jasperReportService.mailExcelReport(report.getId(), reportParams, mailTo, subject, text);
    }

    @Override
    public void exportJasperExcel(Map<String, Object> params) {
        // Same flow as the PDF export, but with its own key and the Excel notification type.
        params.put(c_kf.m_sea(""), projectId);
        notificationService.send(new Notification(
                c_xm.JASPER_EXCEL, params), authService.getCurrentUser().getName(), sessionId);
    }

    @Override
    public void cancelReport(String reportName) {
        Report report = reportService.findByName(projectId, reportName);
        this.reportManager.cancelReport(report.getId());
    }
}
