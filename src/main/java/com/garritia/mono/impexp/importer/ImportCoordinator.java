/*
 * Collects one SheetImporter bean per ImportExportType from the Spring context when the component
 * is built, and keys them in a fixed insertion order. runImport walks that registry rather than
 * the caller's selection, so importers always run in registration order. Each one reads the same
 * workbook and zip file, and their ImportResult values are folded together with combine. The
 * registry is filled once in the constructor and only read afterwards.
 */
package com.garritia.mono.impexp.importer;

import com.garritia.mono.alarm.services.impexp.AlarmGroupImporter;
import com.garritia.mono.alarm.services.impexp.AlarmImporter;
import com.garritia.mono.animation.excel.AnimationWorkbookImporter;
import com.garritia.mono.communication.base.services.imports.ConnectionItemsImporter;
import com.garritia.mono.communication.base.services.imports.ConnectionZipImporter;
import com.garritia.mono.communication.base.services.imports.VariableZipImporter;
import com.garritia.mono.communication.base.template.export.TemplateImporter;
import com.garritia.mono.dashboard.boardio.DashboardImporter;
import com.garritia.mono.datasource.influxdb.services.impexp.CustomInfluxDBDatasourceImporter;
import com.garritia.mono.datasource.influxdb.impexp.CustomInfluxDBQueryImpexpService;
import com.garritia.mono.datasource.sql.impexp.CustomSqlDatasourceHandler;
import com.garritia.mono.datasource.sql.impexp.CustomSqlQueryHandler;
import com.garritia.mono.datatransfer.services.excel.DataTransferImporter;
import com.garritia.mono.expression.services.excel.ExpressionImportService;
import com.garritia.mono.faceplate.service.impexp.FaceplateService;
import com.garritia.mono.filesystem.transfer.FileInfoImporter;
import com.garritia.mono.impexp.rowimport.SheetImporter;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.keywords.services.impexp.KeywordSheetHandler;
import com.garritia.mono.language.excel.LanguageImporter;
import com.garritia.mono.menu.impexp.custom.CustomMenuImportExport;
import com.garritia.mono.project.impexp.ProjectImporter;
import com.garritia.mono.report.services.impexp.JasperReportImportExportService;
import com.garritia.mono.report.services.impexp.JsPdfReportImporter;
import com.garritia.mono.report.services.impexp.ReportsImportAggregator;
import com.garritia.mono.script.services.impexp.ScriptImporter;
import com.garritia.mono.symbol.impexp.SymbolImporter;
import com.garritia.mono.tracking.impexp.TraceTableImporter;
import com.garritia.mono.tracking.impexp.TrackingImporter;
import com.garritia.mono.trend.transfer.TrendDataImporter;
import com.garritia.mono.user.importexport.RoleImporter;
import com.garritia.mono.user.importexport.UserImporter;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.context.ApplicationContext;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Registers and runs the {@link SheetImporter} beans that import from a workbook.
 */
@Component
public class ImportCoordinator {

    /**
     * The insertion order of this LinkedHashMap is the run order used by runImport; putting an
     * existing key again would replace its importer but keep its original position.
     */
    private final Map<ImportExportType, SheetImporter> importers =
            new LinkedHashMap<>();
    /**
     * Only registerImporters uses this, during construction, to look up the importer beans.
     */
    private final ApplicationContext context;
    
    public ImportCoordinator(ApplicationContext context) {
        // The context must be assigned before registerImporters runs because every registration
        // calls context.getBean; getBean throws when a bean cannot be resolved, so the component
        // fails to build rather than running with a gap.
        this.context = context;
        registerImporters();
    }
    
    /**
     * Runs every registered importer whose type is present in the given selection.
     */
    @PreAuthorize("hasAuthority('IMPORT_META_DATA')")
    public ImportResult runImport(ZipFile zipFile, Workbook workbook,
                                  EnumSet<ImportExportType> types) {
        // Access requires the IMPORT_META_DATA authority, which Spring Security checks before this
        // body runs when the call goes through the bean proxy. The starting value is built from 0,
        // 0 and null; if the selection is empty or matches no registered type, this object is
        // returned unchanged.
        ImportResult result = new ImportResult(0, 0, null);
        // Iterates the registry, not the selection, so a selection of {USER, CONNECTION} runs
        // ConnectionZipImporter first and UserImporter last; selected types without a registered
        // importer are skipped.
        for (Map.Entry<ImportExportType, SheetImporter> entry : importers.entrySet()) {
            ImportExportType type = entry.getKey();
            SheetImporter importer = entry.getValue();
            // A null selection throws NullPointerException here on the first entry.
            if (types.contains(type)) {
                // Importers run one after another on the calling thread, and the value returned by
                // combine replaces the running result. An exception from any importer leaves the
                // loop, so later importers do not run and no result is returned.
                result = result.combine(importer.importFromWorkbook(workbook, zipFile));
            }
        }
        return result;
    }

    /**
     * Registers importers in the order they run.
     */
    private void registerImporters() {
        // File info, expressions and project come first; connections precede devices and
        // variables, alarm groups precede alarms, roles run before users, and users are last of
        // all 30 types.
        importers.put(ImportExportType.FILE_INFO, context.getBean(FileInfoImporter.class));
        importers.put(ImportExportType.EXPRESSION, context.getBean(ExpressionImportService.class));
        importers.put(ImportExportType.PROJECT, context.getBean(ProjectImporter.class));
        importers.put(ImportExportType.CONNECTION, context.getBean(ConnectionZipImporter.class));
        importers.put(ImportExportType.DEVICE, context.getBean(ConnectionItemsImporter.class));
        importers.put(ImportExportType.VARIABLE, context.getBean(VariableZipImporter.class));
        importers.put(ImportExportType.SCRIPTS, context.getBean(ScriptImporter.class));
        importers.put(ImportExportType.FACEPLATE, context.getBean(FaceplateService.class));
        importers.put(ImportExportType.ANIMATION, context.getBean(AnimationWorkbookImporter.class));
        importers.put(ImportExportType.ALARM_GROUP, context.getBean(AlarmGroupImporter.class));
        importers.put(ImportExportType.ALARM, context.getBean(AlarmImporter.class));
        importers.put(ImportExportType.TREND, context.getBean(TrendDataImporter.class));
        importers.put(ImportExportType.REPORT, context.getBean(ReportsImportAggregator.class));
        importers.put(ImportExportType.DEVICE_TEMPLATE, context.getBean(TemplateImporter.class));
        importers.put(ImportExportType.DATA_TRANSFER, context.getBean(DataTransferImporter.class));
        importers.put(ImportExportType.ROLE, context.getBean(RoleImporter.class));
        importers.put(ImportExportType.KEYWORDS, context.getBean(KeywordSheetHandler.class));
        importers.put(ImportExportType.MONITOR_TABLE, context.getBean(TrackingImporter.class));
        importers.put(ImportExportType.LANGUAGE, context.getBean(LanguageImporter.class));
        importers.put(ImportExportType.TRACE_TABLE, context.getBean(TraceTableImporter.class));
        importers.put(ImportExportType.DASHBOARD, context.getBean(DashboardImporter.class));
        importers.put(ImportExportType.JS_PDF_REPORT, context.getBean(JsPdfReportImporter.class));
        importers.put(ImportExportType.CUSTOM_SQL_QUERY, context.getBean(CustomSqlQueryHandler.class));
        importers.put(ImportExportType.INFLUXDB_QUERY, context.getBean(CustomInfluxDBQueryImpexpService.class));
        importers.put(ImportExportType.JASPER_REPORT, context.getBean(JasperReportImportExportService.class));
        importers.put(ImportExportType.CUSTOM_SQL_DATASOURCE, context.getBean(CustomSqlDatasourceHandler.class));
        importers.put(ImportExportType.INFLUXDB_DATASOURCE, context.getBean(CustomInfluxDBDatasourceImporter.class));
        importers.put(ImportExportType.CUSTOM_MENU, context.getBean(CustomMenuImportExport.class));
        importers.put(ImportExportType.SYMBOL, context.getBean(SymbolImporter.class));
        importers.put(ImportExportType.USER, context.getBean(UserImporter.class));
    }

}
