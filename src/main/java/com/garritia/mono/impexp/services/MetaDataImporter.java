/*
 * Reads the chosen kinds of metadata back from a zip archive and its workbook by passing both to
 * an importer bean for each kind and merging what each importer reports. The constructor fills an
 * insertion-ordered map from ImportExportType to importer through Spring bean lookups.
 * importMetaData walks that map in registration order, runs each importer whose type was
 * requested, and folds each ImportResult into a running total with combine. This registration
 * order differs from the exporter's: FILE_INFO and EXPRESSION are imported before PROJECT, and
 * FACEPLATE before ANIMATION.
 */
package com.garritia.mono.impexp.services;

import com.garritia.mono.alarm.services.impexp.AlarmGroupImporter;
import com.garritia.mono.alarm.services.impexp.AlarmImporter;
import com.garritia.mono.animation.impexp.AnimationImporter;
import com.garritia.mono.communication.base.services.imports.ConnectionItemsImporter;
import com.garritia.mono.communication.base.services.imports.ConnectionZipImporter;
import com.garritia.mono.communication.base.services.imports.VariableZipImporter;
import com.garritia.mono.communication.base.template.export.TemplateImporter;
import com.garritia.mono.dashboard.boardio.DashboardImporter;
import com.garritia.mono.datasource.influxdb.impexp.CustomInfluxDBQueryImpexpService;
import com.garritia.mono.datasource.influxdb.services.impexp.CustomInfluxDBDatasourceImporter;
import com.garritia.mono.datasource.sql.impexp.CustomSqlQueryHandler;
import com.garritia.mono.datasource.sql.impexp.CustomSqlDatasourceHandler;
import com.garritia.mono.datatransfer.services.excel.DataTransferImporter;
import com.garritia.mono.expression.services.excel.ExpressionImportService;
import com.garritia.mono.faceplate.service.impexp.FaceplateService;
import com.garritia.mono.filesystem.transfer.FileInfoImporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.SheetImporter;
import com.garritia.mono.keywords.transfer.KeywordExportHandler;
import com.garritia.mono.language.excel.LanguageImporter;
import com.garritia.mono.menu.impexp.custom.CustomMenuImportExport;
import com.garritia.mono.project.impexp.ProjectImporter;
import com.garritia.mono.report.services.impexp.JasperReportImportExportService;
import com.garritia.mono.report.services.impexp.JsPdfReportImporter;
import com.garritia.mono.report.services.impexp.ReportsImportAggregator;
import com.garritia.mono.script.services.impexp.ScriptImporter;
import com.garritia.mono.symbol.impexp.SymbolImporter;
import com.garritia.mono.tracking.impexp.TrackingImporter;
import com.garritia.mono.tracking.impexp.TraceTableImporter;
import com.garritia.mono.trend.transfer.TrendWorkbookImporter;
import com.garritia.mono.user.importexport.RoleImporter;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.context.ApplicationContext;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * The type Meta data importer.
 */
@Component
public class MetaDataImporter {

    /**
     * The insertion order of this LinkedHashMap is the order in which importers run. Moving a put
     * line changes which importers have already run by the time a later one reads the workbook and
     * archive.
     */
    private final Map<ImportExportType, SheetImporter> importers;
    /**
     * Needed only while registerImporters looks up the importer beans by class.
     */
    private final ApplicationContext applicationContext;

    /**
     * Imports the selected sheets with the registered importers and combines their results
     *
     * @param metaDataZipFile the meta data zip file
     * @param metaDataWorkbook the meta data workbook
     * @param types the sheet types to import
     * @return the combined import result
     */
    @PreAuthorize("hasAuthority('IMPORT_META_DATA')")
    public ImportResult importMetaData(ZipFile metaDataZipFile, Workbook metaDataWorkbook,
                                              EnumSet<ImportExportType> types) {
        // Seed for the fold, built from 0, 0 and null. It is returned unchanged when no requested
        // type has a registered importer, for example when the type set is empty.
        ImportResult importResult = new ImportResult(0, 0, null);


        // Walks the registry rather than the request, so requested types without an importer are
        // ignored and the order comes from registration. An exception from any importer propagates
        // at once. The results combined so far are lost, and nothing here undoes what earlier
        // importers already did.
        for (Map.Entry<ImportExportType, SheetImporter> entry : importers.entrySet()) {
            // A null type set throws NullPointerException at the first entry, which always exists
            // after construction. The value returned by combine replaces the running result, so
            // the fold relies on that return value and not on the earlier object.
            if(types.contains(entry.getKey()))
                importResult = importResult.combine(entry.getValue().importFromWorkbook(metaDataWorkbook, metaDataZipFile));
        }

        // The result of the last combine call, covering every importer that ran.
        return importResult;
    }

    /**
     * Register available importers
     */
    private void registerImporters() {
        // FILE_INFO is registered first, so it is imported before every other kind. getBean
        // resolves each importer by class and throws if the bean is missing or ambiguous, which
        // makes creating this component fail.
        importers.put(ImportExportType.FILE_INFO, applicationContext.getBean(FileInfoImporter.class));
        importers.put(ImportExportType.EXPRESSION, applicationContext.getBean(ExpressionImportService.class));
        // PROJECT comes third here, after FILE_INFO and EXPRESSION, while the exporter writes it
        // first.
        importers.put(ImportExportType.PROJECT, applicationContext.getBean(ProjectImporter.class));
        importers.put(ImportExportType.CONNECTION_ITEMS, applicationContext.getBean(ConnectionItemsImporter.class));
        importers.put(ImportExportType.CONNECTION, applicationContext.getBean(ConnectionZipImporter.class));
        importers.put(ImportExportType.VARIABLE, applicationContext.getBean(VariableZipImporter.class));
        importers.put(ImportExportType.SCRIPT, applicationContext.getBean(ScriptImporter.class));
        // FACEPLATE is imported before ANIMATION, the reverse of their export order.
        importers.put(ImportExportType.FACEPLATE, applicationContext.getBean(FaceplateService.class));
        importers.put(ImportExportType.ANIMATION, applicationContext.getBean(AnimationImporter.class));
        importers.put(ImportExportType.ALARM_GROUP, applicationContext.getBean(AlarmGroupImporter.class));
        importers.put(ImportExportType.ALARM, applicationContext.getBean(AlarmImporter.class));
        importers.put(ImportExportType.TREND, applicationContext.getBean(TrendWorkbookImporter.class));
        importers.put(ImportExportType.REPORT, applicationContext.getBean(ReportsImportAggregator.class));
        importers.put(ImportExportType.TEMPLATE, applicationContext.getBean(TemplateImporter.class));
        importers.put(ImportExportType.DATA_TRANSFER, applicationContext.getBean(DataTransferImporter.class));
        importers.put(ImportExportType.ROLE, applicationContext.getBean(RoleImporter.class));
        importers.put(ImportExportType.KEYWORD, applicationContext.getBean(KeywordExportHandler.class));
        importers.put(ImportExportType.MONITOR, applicationContext.getBean(TrackingImporter.class));
        importers.put(ImportExportType.LANGUAGE, applicationContext.getBean(LanguageImporter.class));
        importers.put(ImportExportType.TRACE_TABLE, applicationContext.getBean(TraceTableImporter.class));
        importers.put(ImportExportType.DASHBOARD, applicationContext.getBean(DashboardImporter.class));
        importers.put(ImportExportType.JS_PDF_REPORT, applicationContext.getBean(JsPdfReportImporter.class));
        importers.put(ImportExportType.SQL_QUERY, applicationContext.getBean(CustomSqlQueryHandler.class));
        importers.put(ImportExportType.INFLUX_QUERY, applicationContext.getBean(CustomInfluxDBQueryImpexpService.class));
        importers.put(ImportExportType.JASPER_REPORT, applicationContext.getBean(JasperReportImportExportService.class));
        importers.put(ImportExportType.SQL_DATASOURCE, applicationContext.getBean(CustomSqlDatasourceHandler.class));
        importers.put(ImportExportType.INFLUX_DATASOURCE, applicationContext.getBean(CustomInfluxDBDatasourceImporter.class));
        importers.put(ImportExportType.MENU, applicationContext.getBean(CustomMenuImportExport.class));
        // These twenty-nine types are the same set the exporter registers, so every kind that can
        // be exported has an importer.
        importers.put(ImportExportType.SYMBOL, applicationContext.getBean(SymbolImporter.class));
    }

    /**
     * Instantiates a new meta data importer.
     *
     * @param applicationContext the application context
     */
    public MetaDataImporter(ApplicationContext applicationContext) {
        // Created before registerImporters fills it.
        this.importers = new LinkedHashMap<>();
        // Assigned before registration because registerImporters reads it.
        this.applicationContext = applicationContext;
        // Importer beans are resolved eagerly, when this component is constructed.
        registerImporters();
    }
}
