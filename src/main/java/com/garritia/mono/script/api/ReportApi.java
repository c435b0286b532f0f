package com.garritia.mono.script.api;

import com.garritia.mono.report.enums.ReportStatus;

import java.util.Date;
import java.util.Map;

/**
 * Report api service interface
 */
public interface ReportApi extends Api {
    /**
     * Gets current status of report
     * @param name Report name
     * @return Report current status report object
     */
    ReportStatus getReportStatus(String name);

    /**
     * Schedules single report
     * @param name Report name
     */
    void scheduleReport(String name);

    /**
     * Schedules all reports of project
     */
    void scheduleReports();

    /**
     * Cancels single report
     * @param name Report name
     */
    void cancelReport(String name);

    /**
     * Cancels all reports of project
     */
    void cancelReports();

    /**
     * Mails report for the given date range
     * @param name Report name
     * @param from Report start date
     * @param to Report end date
     */
    void mailReport(String name, Date from, Date to);

    /**
     * Sends data to the current user's session to export as excel file
     * @param data Report data
     */
    void exportJasperExcel(Map<String, Object> data);

    /**
     * Sends data to the current user's session to export as JS pdf.
     * @param data Report data object
     */
    void exportJsPdf(Map<String, Object> data);

    /**
     * Sends data to the current user's session to export as pdf file
     * @param data Report data
     */
    void exportJasperPdf(Map<String, Object> data);

    /**
     * Exports JASPER excel report to physical file
     * @param name Report name
     * @param outputLocation Output location for exported file
     */
    void exportJasperExcelToFile(String name, String outputLocation);


    /**
     * Exports JASPER PDF report to physical file
     * @param name Report name
     * @param outputLocation Output location for exported file
     */
    void exportJasperPdfToFile(String name, String outputLocation);


    /**
     * Prepares and sends JASPER excel report to specific e-mail addresses
     *
     * @param name Report name
     * @param parameters Report parameters
     * @param targets Target mails addresses
     * @param subject Notification subject
     * @param text Notification text
     */
    void mailJasperExcelReport(String name, Map<String, Object> parameters, String[] targets, String subject, String text);

    /**
     * Prepares and sends JASPER pdf report to specific e-mail addresses
     *
     * @param name Report name
     * @param parameters Report parameters
     * @param targets Target mails addresses
     * @param subject Notification subject
     * @param text Notification text
     */
    void mailJasperReport(String name, Map<String, Object> parameters, String[] targets, String subject, String text);
}
