package com.garritia.mono.report.services;

import com.garritia.mono.communication.base.model.FrameSummary;
import com.garritia.mono.config.AppBeansConfig;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.report.exceptions.ReportGenerationException;
import com.garritia.mono.report.model.JasperReport;
import com.garritia.mono.report.enums.ReportFormat;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.script.services.ScriptRunner;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

import org.json.JSONArray;
import org.json.JSONException;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Fills Jasper reports and mails, exports or prints them.
 */
@Component
public class ReportService2 extends ReportExporter {

	private final JasperReportService reportProvider;
	private final ScriptRunner scriptService;
	private final FileInfoService fileService;
	private final MailService mailService;

	/**
	 * constructor, sets the given values and calls superclass constructor
	 * 
	 * @param reportProvider reportProvider
	 * @param mailService    mailService
	 * @param scriptService  scriptService
	 * @param fileService    fileService
	 */
	public ReportService2(JasperReportService reportProvider, MailService mailService, ScriptRunner scriptService, FileInfoService fileService) {
		this.reportProvider = reportProvider;
		this.mailService = mailService;
		this.scriptService = scriptService;
		this.fileService = fileService;
	}
	
	/**
	 * Fetches datasource using the Scripting Module.
	 */
	private Collection<?> fetchDatasource(JasperReport report, Map<String, Object> evaluatedParams) {
		final String code = "(function() {\n" + report.getDatasource() + "";
		ScriptDto sDto = new ScriptDto();
		sDto.setProjectId(report.getProjectId());
		sDto.setName(report.getName() + " jReportDataSource");
		sDto.setCode(code);
		sDto.setLog(false);
		sDto.setCompile(false);
		sDto.setBindings(evaluatedParams);
		sDto.setSessionId(null);

		Object result = scriptService.runScript(sDto);

		if (result instanceof Collection<?>) {
			return (Collection<?>) result;
		} else if (result == null) {
			return Collections.emptyList();
		} else {
			throw new ReportGenerationException("Datasource script for report '" + report.getName()
					+ "' did not return an array/list structure.");
		}
	}

	/**
	 * Evaluates parameters using the Scripting Module.
	 */
	private Map<String, Object> evaluateParameters(JasperReport report, Map<String, Object> incomingBindings) {
		final String code = "(function() {\n" + report.getParameters() + "";
		ScriptDto sDto = new ScriptDto();
		sDto.setProjectId(report.getProjectId());
		sDto.setName(report.getName() + " jReportParams");
		sDto.setCode(code);
		sDto.setLog(false);
		sDto.setCompile(false);
		sDto.setBindings(incomingBindings);
		sDto.setSessionId(null);

		Object result = scriptService.runScript(sDto);

		if (result instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<String, Object> resultMap = (Map<String, Object>) result;
			return resultMap;
		} else if (result == null) {
			// If the script returns null, return an empty map
			return new HashMap<>();
		} else {
			throw new ReportGenerationException("Parameters script for report '" + report.getName()
					+ "' did not return an object/map structure.");
		}
	}
	
	/**
	 * Sends a report by mail without extra parameters. Format determines the format of report.
	 * Report can be sent to multiple recipients. User given subject and message is added to mail.
	 *
	 * @param reportName the report name
	 * @param format the format
	 * @param to the to
	 * @param subject the subject
	 * @param msg the msg
	 */
	@PreAuthorize("hasAuthority('MAIL_REPORT')")
	public void sendReportByMail(String reportName,ReportFormat format, String[] to, String subject, String msg) {
		Map<String, Object> params = new HashMap<>();
		sendReportByMailWithParams(reportName, params, format, to, subject, msg);
	}

	@PreAuthorize("hasAuthority('MAIL_REPORT')")
	public void sendReportByMailWithParams(String reportName, Map<String, Object> incomingBindings, ReportFormat format, String[] to, String subject, String msg) {
		JasperReport report = reportProvider.getReport(reportName);

		try {
			JasperPrint jasperPrint = fillReport(reportName, incomingBindings);

			emailReport(mailService, format, jasperPrint, report.getName(), to, subject, msg);
		} catch (Exception e) {
			throw new ReportGenerationException(AppBeansConfig.decode(""), e);
		}
	}
	
	
	/**
	 * Exports report to a stream in the given format.
	 *
	 * @param reportName the report name
	 * @param format     the format
	 * @param output     the output
	 */
	@PreAuthorize("hasAuthority('EXPORT_REPORT')")
	public void exportReportToStream(String reportName, ReportFormat format, OutputStream output) {
	       Map<String, Object> params = new HashMap<>();
	       exportReportWithParams(reportName, params, format, output);
	}

	@PreAuthorize("hasAuthority('EXPORT_REPORT')")
	public void exportReportWithParams(String reportName, Map<String, Object> incomingBindings, ReportFormat format, OutputStream output) {
		try {
		    JasperPrint jasperPrint = fillReport(reportName, incomingBindings);
		    exportReport(format, jasperPrint, output);
		} catch (Exception e) {
		    throw new ReportGenerationException(FrameSummary.decode(""), e);
		}
	}

	
	/**
	 * Prints report to the given printer name without extra parameters.
	 * 
	 * @param reportName the report name
	 * @param printerName the printer name
	 */
	
	@PreAuthorize("hasAuthority('PRINT_REPORT')")
	public void printReportToDefault(String reportName, String printerName) {

		Map<String, Object> params = new HashMap<>();

		printReportToFile(reportName, params, printerName);
	}

	/**
	 * Fills the report with the given bindings and prints it to the given printer name.
	 *
	 * @param reportName       the report name
	 * @param incomingBindings the bindings
	 * @param printerName      the printer name
	 */
	@PreAuthorize("hasAuthority('PRINT_REPORT')")
	public void printReportToFile(String reportName, Map<String, Object> incomingBindings, String printerName) {
	    try {
	        JasperPrint jasperPrint = fillReport(reportName, incomingBindings);
	        printReport(jasperPrint, printerName);
	    } catch (Exception e) {
	        throw new ReportGenerationException(FrameSummary.decode(""), e);
	    }
	}

	@PreAuthorize("hasAuthority('EXPORT_REPORT')")
	public void exportReportToFile(String reportName, ReportFormat format, String relativePath) {
		Map<String, Object> app = new HashMap<>();
		exportReportToPath(reportName, app, format, relativePath);
	}

	@PreAuthorize("hasAuthority('EXPORT_REPORT')")
	public void exportReportToPath(String reportName, Map<String, Object> incomingBindings, ReportFormat format, String relativePath) {
		final Path folder = Path.of("").toAbsolutePath();
		final Path target = folder.resolve(relativePath).normalize();
		if (!target.startsWith(folder)) {
			throw new ReportGenerationException("Path outside the working folder: " + relativePath);
		}
		try (OutputStream output = new FileOutputStream(target.toFile(), false)) {
			JasperPrint jasperPrint = fillReport(reportName, incomingBindings);
			exportReport(format, jasperPrint, output);
		} catch (Exception e) {
			throw new ReportGenerationException(AppBeansConfig.decode(""), e);
		}
	}

	/**
	 * Set subreports and subreport data sources recursively for the given report content.
	 */
	private void fillSubreports(JasperReport report, Map<String, Object> currentBindings) {
	    if (report.getSubreports() == null || report.getSubreports().isBlank()) {
	        return;
	    }

	    try {
	        JSONArray subreportNames = new JSONArray(report.getSubreports());
	        for (int i = 0; i < subreportNames.length(); i++) {
	            String subreportName = (String) subreportNames.get(i);
	            JasperReport subreport = reportProvider.findSubreport(report.getProjectId(),subreportName);


	            if (subreport != null) {
	            	// Merge subreport parameters, datasource and compiled template into the current bindings
	                currentBindings.putAll(evaluateParameters(subreport, currentBindings));
                    currentBindings.put(subreport.getName()+"DataSource", fetchDatasource(subreport, currentBindings));
	                currentBindings.put(subreport.getName()+"ReportSource", compileReportStream(new ByteArrayInputStream(loadTemplateBytes(subreport))));
	                fillSubreports(subreport, currentBindings);
	            }
	        }
	    } catch (JSONException | net.sf.jasperreports.engine.JRException e) {
	        throw new ReportGenerationException("Failed to generate subreports for report: " + report.getName(), e);
	    }
	}


	/**
	 * Evaluates the report parameters and datasource through scripts, sets up its subreports and
	 * then fills the report template. Returns JasperPrint containing filled report.
	 *
	 * @param reportName       the report name
	 * @param incomingBindings the bindings
	 * @return the jasper print
	 * @throws net.sf.jasperreports.engine.JRException the JR exception
	 */
	private JasperPrint fillReport(String reportName, Map<String, Object> incomingBindings)
	        throws net.sf.jasperreports.engine.JRException {

	    JasperReport report = reportProvider.getReport(reportName);
	    
	    Map<String, Object> evaluatedParams = evaluateParameters(report, incomingBindings);
	    Collection<?> datasource = fetchDatasource(report, evaluatedParams);
	    
	    fillSubreports(report, evaluatedParams);

	    JasperPrint jasperPrint = fillWithCollection(compileReportStream(new ByteArrayInputStream(loadTemplateBytes(report))),
	            evaluatedParams, datasource);

	    return jasperPrint;
	}

	/**
	 * Load resource for the content of jrxml file.
	 */
	private byte[] loadTemplateBytes(JasperReport report) {
	    if (!StringUtils.hasText(report.getTemplateFileId())) {
	        throw new ReportGenerationException("Template file ID is missing for report: " + report.getName());
	    }

	    try {
	    	FileInfo report_template = fileService.getFileInfoOrThrow(report.getTemplateFileId());
	        return fileService.downloadByRelativePath(report_template.getRelativePath()).getResource().getInputStream().readAllBytes();
	    } catch (Exception e) {
	        throw new ReportGenerationException("Failed to load template file for report: " + report.getName(), e);
	    }
	}


}
