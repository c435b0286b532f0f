/*
 * Runs the exporters a caller selects, one exporter bean for each import/export type. The beans
 * are fetched from the Spring context once, at construction. The map is filled only in
 * registerExporters and is only read after that, so exporters always run in registration order,
 * whatever order the selection set has. Every selected exporter writes into the same zip stream
 * and workbook, which belong to the caller.
 */
package com.garritia.mono.impexp.importer;

import com.garritia.mono.alarm.services.impexp.AlarmGroupExporter;
import com.garritia.mono.alarm.services.impexp.AlarmNotificationExporter;
import com.garritia.mono.animation.excel.AnimationExporter;
import com.garritia.mono.communication.base.services.imports.VariableZipExporter;
import com.garritia.mono.communication.base.services.imports.ConnectionItemsExporter;
import com.garritia.mono.communication.base.services.imports.ConnectionZipExporter;
import com.garritia.mono.communication.base.template.export.TemplateExporter;
import com.garritia.mono.dashboard.boardio.DashboardExporter;
import com.garritia.mono.datasource.influxdb.impexp.CustomInfluxDBQueryExporter;
import com.garritia.mono.datasource.influxdb.impexp.CustomInfluxDBDatasourceExporter;
import com.garritia.mono.datasource.sql.impexp.CustomSqlQueryExporter;
import com.garritia.mono.datasource.sql.impexp.CustomSqlDatasourceExporter;
import com.garritia.mono.datatransfer.services.excel.DataTransferExporter;
import com.garritia.mono.expression.services.excel.ExpressionExporter;
import com.garritia.mono.faceplate.services.impexp.FaceplateExporter;
import com.garritia.mono.filesystem.transfer.FileInfoExporter;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.keywords.services.impexp.KeywordExcelExporter;
import com.garritia.mono.language.excel.LanguageExporter;
import com.garritia.mono.menu.impexp.custom.CustomMenuExporter;
import com.garritia.mono.project.impexp.ProjectExporter;
import com.garritia.mono.report.services.exchange.JasperReportExporter;
import com.garritia.mono.report.services.impexp.JsPdfReportExporter;
import com.garritia.mono.report.services.impexp.ReportsExporter;
import com.garritia.mono.script.services.impexp.ScriptExporter;
import com.garritia.mono.symbol.impexp.SymbolExporter;
import com.garritia.mono.tracking.impexp.TraceTableExporter;
import com.garritia.mono.tracking.impexp.VariableMonitorExporter;
import com.garritia.mono.trend.transfer.TrendExporter;
import com.garritia.mono.user.importexport.UserExporter;
import com.garritia.mono.user.importexport.RoleExporter;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.context.ApplicationContext;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class ExportDispatcher {
    /**
     * This map keeps insertion order, so iteration in writeExports follows the order of the put
     * calls below. The keys are types and the values are their exporters.
     */
    private final Map<ImportExportType, WorkbookExporter> exporters;
    private final ApplicationContext applicationContext;

    public ExportDispatcher(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
        // The map has to exist before registerExporters fills it. Any getBean call that finds no
        // matching bean throws, and then construction of this component fails.
        exporters = new LinkedHashMap<>();
        registerExporters();
    }

    /**
     * Spring method security rejects callers without the EXPORT_META_DATA authority before any
     * exporter runs, for calls made through the bean proxy.
     */
    @PreAuthorize("hasAuthority('EXPORT_META_DATA')")
    public void writeExports(ZipOutputStream zoutStream, Workbook workbook,
        EnumSet<ImportExportType> exportChecks, String projectId, boolean exportAll) {

        // If a type is selected but has no registered exporter, it is skipped with no error. An
        // empty exportChecks writes nothing, and a null one fails at its first contains call.
        exporters.forEach((type, exporter) -> {
            if (exportChecks.contains(type)) {
                // Each exporter gets projectId and exportAll exactly as passed in. For example,
                // with exportChecks {USER, PROJECT}, PROJECT is exported first and USER last,
                // because that is the order in which they are registered.
                exporter.exportWorkbook(zoutStream, workbook, projectId, exportAll);
            }
        });
    }

    /**
     * The order of these puts is the export order. A second put for a type already present would
     * replace its exporter but keep the type's original place in the iteration order.
     */
    private void registerExporters() {
        exporters.put(ImportExportType.PROJECT, applicationContext.getBean(ProjectExporter.class));
        exporters.put(ImportExportType.ALARM_GROUP, applicationContext.getBean(AlarmGroupExporter.class));
        exporters.put(ImportExportType.ALARM_NOTIFICATION, applicationContext.getBean(AlarmNotificationExporter.class));
        exporters.put(ImportExportType.ANIMATION, applicationContext.getBean(AnimationExporter.class));
        exporters.put(ImportExportType.CONNECTION, applicationContext.getBean(ConnectionZipExporter.class));
        exporters.put(ImportExportType.DEVICE, applicationContext.getBean(ConnectionItemsExporter.class));
        exporters.put(ImportExportType.VARIABLE, applicationContext.getBean(VariableZipExporter.class));
        exporters.put(ImportExportType.SCRIPTS, applicationContext.getBean(ScriptExporter.class));
        exporters.put(ImportExportType.TREND, applicationContext.getBean(TrendExporter.class));
        exporters.put(ImportExportType.REPORT, applicationContext.getBean(ReportsExporter.class));
        exporters.put(ImportExportType.EXPRESSION, applicationContext.getBean(ExpressionExporter.class));
        exporters.put(ImportExportType.TEMPLATE, applicationContext.getBean(TemplateExporter.class));
        exporters.put(ImportExportType.DATA_TRANSFER, applicationContext.getBean(DataTransferExporter.class));
        exporters.put(ImportExportType.ROLE, applicationContext.getBean(RoleExporter.class));
        exporters.put(ImportExportType.KEYWORDS, applicationContext.getBean(KeywordExcelExporter.class));
        exporters.put(ImportExportType.MONITOR_TABLE, applicationContext.getBean(VariableMonitorExporter.class));
        exporters.put(ImportExportType.LANGUAGE, applicationContext.getBean(LanguageExporter.class));
        exporters.put(ImportExportType.TRACE_TABLE, applicationContext.getBean(TraceTableExporter.class));
        exporters.put(ImportExportType.DASHBOARD, applicationContext.getBean(DashboardExporter.class));
        exporters.put(ImportExportType.JS_PDF_REPORT, applicationContext.getBean(JsPdfReportExporter.class));
        exporters.put(ImportExportType.FACEPLATE, applicationContext.getBean(FaceplateExporter.class));
        exporters.put(ImportExportType.CUSTOM_SQL_QUERY, applicationContext.getBean(CustomSqlQueryExporter.class));
        exporters.put(ImportExportType.INFLUXDB_QUERY, applicationContext.getBean(CustomInfluxDBQueryExporter.class));
        exporters.put(ImportExportType.JASPER_REPORT, applicationContext.getBean(JasperReportExporter.class));
        exporters.put(ImportExportType.CUSTOM_SQL_DATASOURCE, applicationContext.getBean(CustomSqlDatasourceExporter.class));
        exporters.put(ImportExportType.INFLUXDB_DATASOURCE, applicationContext.getBean(CustomInfluxDBDatasourceExporter.class));
        exporters.put(ImportExportType.CUSTOM_MENU, applicationContext.getBean(CustomMenuExporter.class));
        exporters.put(ImportExportType.SYMBOL, applicationContext.getBean(SymbolExporter.class));
        exporters.put(ImportExportType.FILE_INFO, applicationContext.getBean(FileInfoExporter.class));
        exporters.put(ImportExportType.USER, applicationContext.getBean(UserExporter.class));
    }

}
