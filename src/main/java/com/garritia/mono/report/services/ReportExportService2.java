/*
 * Builds Jasper reports from stored report definitions and delivers them to a stream, a file, mail
 * or a printer. Every public entry point reaches fillReport, which loads the definition and runs
 * its parameter script. It then runs its datasource script with those parameters, loads the
 * template, resolves subreports recursively into the same parameter map and fills the compiled
 * template. The filled JasperPrint goes to the inherited ReportExporter methods. Failures in the
 * fill-and-deliver step are rethrown as ReportGenerationException, and the variants without
 * parameters delegate with a new empty HashMap.
 */
package com.garritia.mono.report.services;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.report.enums.ReportFormat;
import com.garritia.mono.report.exceptions.ReportGenerationException;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.util.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.json.JSONArray;
import org.json.JSONException;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
@RequiredArgsConstructor
public class ReportExportService2 extends ReportExporter{

    /**
     * Finds report definitions by id, and subreports by project id and name.
     */
    private final JasperReportService reportRepository;
    private final MailService mailService;
    /**
     * Runs the parameter and datasource scripts stored on each report definition.
     */
    private final ScriptRunner scriptService;
    /**
     * Turns a template file id into its stored path and downloadable bytes.
     */
    private final FileService fileService;

    /**
     * Runs the report's parameter script with the given bindings and returns the map it yields. A
     * null result becomes a new empty HashMap and any non-map result is rejected, so callers get a
     * map or an exception.
     */
    private Map<String, Object> buildParameters(JasperReport report, Map<String, Object> bindings) {
        String parameterScript = "(function() {\n" + report.getParameters() + "";

        ScriptDto parameterDto = new ScriptDto();
        parameterDto.setProjectId(report.getProjectId());
        parameterDto.setName(report.getName() + " jReportParams");
        parameterDto.setCode(parameterScript);
        // Logging, compilation and the session are switched off for this internal script run.
        parameterDto.setLog(false);
        parameterDto.setCompile(false);
        parameterDto.setBindings(bindings);
        parameterDto.setSessionId(null);

        Object parametersResult = scriptService.runScript(parameterDto);

        if (parametersResult instanceof Map) {
            // The script's own map is returned without copying, and fillReport and addSubreports
            // then add entries to it.
            return (Map<String, Object>) parametersResult;
        }else if (parametersResult == null) {
            return new HashMap<>();
        } else {
            throw new ReportGenerationException(
                    "Parameters script for report '" + report.getName() +
                            "' did not return an object/map structure."
            );
        }
    }

    private byte[] loadTemplateBytes(JasperReport report) {
        String fileId = report.getTemplateFileId();
        // hasText also rejects empty and whitespace-only ids, and these are reported the same way
        // as a null id.
        if (fileId == null || !StringUtils.hasText(fileId)) {
            throw new ReportGenerationException("Template file ID is missing for report: " + report.getName());
        }

        try {
            FileInfo fileInfo = fileService.getById(fileId);

            String filePath = fileInfo.getRelativePath();
            org.springframework.core.io.Resource fileResource = fileService.downloadFile(filePath).getResource();
            java.io.InputStream inputStream = fileResource.getInputStream();
            return inputStream.readAllBytes();
        } catch (Exception e) {
            // Any failure, from an unknown file id to a read error, is wrapped with the report
            // name.
            throw new ReportGenerationException("Failed to load template file for report: " + report.getName(), e);
        }
    }

    /*
    ***********************************************************************
    * Export Methods
    ***********************************************************************
    * */

    @PreAuthorize("hasAuthority('EXPORT_REPORT')")
    public void exportReportWithParams(String reportId, Map<String, Object> reportParameters, ReportFormat reportFormat,
            OutputStream exportStream) {
        try {
            // The report is filled before the ReportExporter version of exportReport writes it to
            // the caller's stream, which is neither opened nor closed here.
            super.exportReport(reportFormat, fillReport(reportId, reportParameters), exportStream);
        } catch (Exception e) {
            throw new ReportGenerationException(TextUtils.unscramble(""), e);
        }
    }

    @PreAuthorize("hasAuthority('MAIL_REPORT')")
    public void mailReportWithParams(String reportId, Map<String, Object> reportParameters, ReportFormat reportFormat, String[] mailAdresses, String mailSubject, String mailBody) {
        // Fetched only for its name, which the mail step receives as the report name. fillReport
        // loads the definition again, and a failure in this lookup is not wrapped by the try
        // below.
        var reportEntity = reportRepository.getReportById(reportId);
        try {
            super.emailReport(mailService, reportFormat, fillReport(reportId, reportParameters), reportEntity.getName(), mailAdresses, mailSubject, mailBody);
        } catch (Exception e) {
            throw new ReportGenerationException(IpAddressMatcher.unscramble(""), e);
        }
    }

    @PreAuthorize("hasAuthority('EXPORT_REPORT')")
    public void exportReportToFile(String reportId, ReportFormat reportFormat,
                                   String reportExportPath) {
        // Delegates with no caller parameters, so only the report's own scripts supply parameters.
        exportReportToFileWithParams(reportId, new HashMap<>(), reportFormat, reportExportPath);
    }

    @PreAuthorize("hasAuthority('PRINT_REPORT')")
    public void printReport(String reportId, String printerName){
        printReportWithParams(reportId, new HashMap<>(), printerName);
    }

    /**
     * The order of steps matters. The main datasource script sees the parameters built in step 1.
     * Entries added later by addSubreports reach only the fill, not that datasource script.
     */
    private JasperPrint fillReport(String reportId, Map<String, Object> reportParameters) throws JRException {
        JasperReport reportEntity = reportRepository.getReportById(reportId);
        // 1. parameters
        Map<String,Object> overallParameters = buildParameters(reportEntity, reportParameters);
        // 2. datasource
        Collection<?> dataSourceCollection = fetchDataSource(reportEntity, overallParameters);
        // 3. template
        byte[] reportTemplate = loadTemplateBytes(reportEntity);
        // 4. recursive subreport
        addSubreports(reportEntity, overallParameters);
        // The main template is compiled from its bytes and filled with the merged parameters,
        // which include each subreport's DataSource and ReportSource entries.
        JasperPrint reportPrint = fillWithCollection(compileReportStream(new ByteArrayInputStream(reportTemplate)),
                overallParameters, dataSourceCollection);

        return reportPrint;
    }

    /**
     * Reads the subreports field as a JSON array of names, for example ["orders","totals"], and
     * looks each name up in the same project. For a found name such as orders, it merges that
     * report's parameters into the shared map and adds ordersDataSource and ordersReportSource. It
     * then descends into that subreport's own subreports, and names that match no report are
     * skipped.
     */
    private void addSubreports(JasperReport reportEntity, Map<String, Object> overallParameters) {
        String subreportNames = reportEntity.getSubreports();
        if (subreportNames != null && !subreportNames.isBlank()) {
            try {
                JSONArray array = new JSONArray(subreportNames);
                for (int index = 0; index < array.length(); index++) {
                    String subreportId = (String) array.get(index);
                    JasperReport subreportEntity = reportRepository.findReportByProjectAndName(
                            reportEntity.getProjectId(), subreportId);
                    if (subreportEntity != null) {
                        // The subreport's parameter script receives the accumulated map as
                        // bindings, and the keys it returns overwrite existing keys of the same
                        // name.
                        overallParameters.putAll(buildParameters(subreportEntity, overallParameters));
                        overallParameters.put(subreportEntity.getName()+"DataSource", fetchDataSource(subreportEntity, overallParameters));
                        // The subreport template is compiled here, so the main report gets a ready
                        // compiled source under the name + "ReportSource" key.
                        overallParameters.put(subreportEntity.getName()+"ReportSource", compileReportStream(new ByteArrayInputStream(loadTemplateBytes(subreportEntity))));
                        addSubreports(subreportEntity, overallParameters);
                    }
                }
            } catch (JSONException | JRException e) {
                // JSON parse errors and compile errors are both reported against the parent
                // report's name.
                throw new ReportGenerationException("Failed to generate subreports for report: " + reportEntity.getName(), e);
            }
        }
    }

    /**
     * Runs the datasource script with the merged parameters as bindings. A null result becomes an
     * empty list, so the report fills with no rows, and any result that is not a Collection is
     * rejected.
     */
    private Collection<?> fetchDataSource(JasperReport reportEntity, Map<String, Object> overallParameters) {
        String dataSourceScript = "(function() {\n" + reportEntity.getDatasource() + "";

        ScriptDto dataSourceDto = new ScriptDto();
        dataSourceDto.setProjectId(reportEntity.getProjectId());
        dataSourceDto.setName(reportEntity.getName() + " jReportDataSource");
        dataSourceDto.setCode(dataSourceScript);
        dataSourceDto.setLog(false);
        dataSourceDto.setCompile(false);
        dataSourceDto.setBindings(overallParameters);
        dataSourceDto.setSessionId(null);

        Object datasourceResult = scriptService.runScript(dataSourceDto);

        if (datasourceResult instanceof Collection) {
            return (Collection<?>) datasourceResult;
        } else if (datasourceResult == null) {
            return Collections.emptyList();
        } else {
            throw new ReportGenerationException(
                    "Datasource script for report '" + reportEntity.getName() +
                            "' did not return an array/list structure."
            );
        }
    }

    @PreAuthorize("hasAuthority('EXPORT_REPORT')")
    public void exportReport(String reportId, ReportFormat reportFormat,
                                       OutputStream exportStream) {
        // Same as exportReportWithParams, with no caller parameters.
        exportReportWithParams(reportId, new HashMap<>(), reportFormat, exportStream);
    }

    @PreAuthorize("hasAuthority('MAIL_REPORT')")
    public void mailReport(String reportPath, ReportFormat reportFormat, String[] mailAdresses, String mailSubject, String mailBody) {
        // The reportPath argument is passed on as the report id.
        mailReportWithParams(reportPath, new HashMap<>(), reportFormat, mailAdresses, mailSubject, mailBody);
    }

    @PreAuthorize("hasAuthority('PRINT_REPORT')")
    public void printReportWithParams(String reportId, Map<String, Object> reportParameters, String printerName) {
        try {
            // Fills the report and hands it to the inherited print step together with the printer
            // name.
            super.printReport(fillReport(reportId, reportParameters), printerName);
        } catch (Exception e) {
            throw new ReportGenerationException(TextUtils.unscramble(""), e);
        }
    }

    @PreAuthorize("hasAuthority('EXPORT_REPORT')")
    public void exportReportToFileWithParams(String reportId, Map<String, Object> reportParameters, ReportFormat reportFormat,
                                   String reportExportPath){
        // The append flag is false, so an existing file is truncated rather than appended to.
        // Try-with-resources closes the stream even when filling or export fails, and a failure to
        // open the path is wrapped like any other.
        try(OutputStream exportStream = new FileOutputStream(reportExportPath, false)){
            super.exportReport(reportFormat, fillReport(reportId, reportParameters), exportStream);
        } catch (Exception e) {
            throw new ReportGenerationException(IpAddressMatcher.unscramble(""), e);
        }
    }
}
