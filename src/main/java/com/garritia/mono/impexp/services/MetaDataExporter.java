/*
 * Writes the chosen kinds of project metadata into one zip stream and one spreadsheet workbook by
 * handing both to an exporter bean for each kind. The constructor looks up one Spring bean per
 * ImportExportType and stores them in an insertion-ordered map. exportMetaData then walks that map
 * and calls each exporter whose type the caller selected, giving all of them the same stream,
 * workbook, project name and error flag. Since every exporter adds to the shared stream and
 * workbook in turn, registration order decides the order in which content is written.
 */
package com.garritia.mono.impexp.services;

import com.garritia.mono.alarm.services.impexp.AlarmNotificationExporter;
import com.garritia.mono.alarm.services.impexp.AlarmGroupExporter;
import com.garritia.mono.animation.excel.AnimationExporter;
import com.garritia.mono.communication.base.services.imports.ConnectionItemsExporter;
import com.garritia.mono.communication.base.services.imports.VariableZipExporter;
import com.garritia.mono.communication.base.services.imports.ConnectionZipExporter;
import com.garritia.mono.communication.base.template.export.TemplateExporter;
import com.garritia.mono.dashboard.boardio.DashboardExporter;
import com.garritia.mono.datasource.influxdb.impexp.CustomInfluxDBDatasourceExporter;
import com.garritia.mono.datasource.influxdb.impexp.CustomInfluxDBQueryExporter;
import com.garritia.mono.datasource.sql.impexp.CustomSqlQueryExporter;
import com.garritia.mono.datasource.sql.impexp.CustomSqlDatasourceExporter;
import com.garritia.mono.datatransfer.services.excel.DataTransferExporter;
import com.garritia.mono.expression.services.excel.ExpressionExporter;
import com.garritia.mono.faceplate.services.impexp.FaceplateExporter;
import com.garritia.mono.filesystem.transfer.FileInfoExporter;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.keywords.transfer.KeywordWorkbookWriter;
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
import com.garritia.mono.user.importexport.RoleExporter;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.context.ApplicationContext;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * The type Meta data exporter.
 */
@Component
public class MetaDataExporter {

  /**
   * Maps each type to its exporter. The LinkedHashMap keeps registration order, so exports run
   * with PROJECT first and FILE_INFO last, however the caller's EnumSet is ordered. The reference
   * is final, but registerExporters fills the map after it is created.
   */
  private final Map<ImportExportType, WorkbookExporter> exporters;
  /**
   * Used only during construction, to look up the exporter beans by class.
   */
  private final ApplicationContext applicationContext;

  /**
   * Exports the selected sheets with the registered exporters
   *
   * @param metaDataOutputStream the meta data output stream
   * @param workbook             the workbook
   * @param selectedSheets       the selected sheets
   * @param projectName          the project name
   * @param ignoreErrors         whether errors are ignored
   */
  @PreAuthorize("hasAuthority('EXPORT_META_DATA')")
  public void exportMetaData(ZipOutputStream metaDataOutputStream, Workbook workbook,
                             EnumSet<ImportExportType> selectedSheets, String projectName, boolean ignoreErrors) {

      // When Spring method security is active, the EXPORT_META_DATA check runs before this body,
      // and only for calls that pass through the Spring proxy. The loop walks the registry rather
      // than the selection. A selected type with no registered exporter is skipped without notice,
      // and an empty selection writes nothing. With no try/catch here, an exception from one
      // exporter ends the loop, and whatever earlier exporters wrote to the stream and workbook is
      // not removed.
      this.exporters.forEach((sheetType, exporter) -> {
          // A null selection throws NullPointerException at the first entry, and the map is never
          // empty after construction, so a null selection fails every time.
          if(selectedSheets.contains(sheetType))
              exporter.exportWorkbook(metaDataOutputStream, workbook, projectName, ignoreErrors);
      });
  }

  /**
   * Register available exporters
   */
  private void registerExporters() {

      // Each getBean call resolves by class and throws if there is no bean of that type or more
      // than one, which makes creating this component fail. Twenty-nine types are registered.
      // Putting a type a second time would replace its exporter but keep the position of the first
      // insertion.
      this.exporters.put(ImportExportType.PROJECT, applicationContext.getBean(ProjectExporter.class));
      this.exporters.put(ImportExportType.ALARM_GROUP, applicationContext.getBean(AlarmGroupExporter.class));
      this.exporters.put(ImportExportType.ALARM, applicationContext.getBean(AlarmNotificationExporter.class));
      this.exporters.put(ImportExportType.ANIMATION, applicationContext.getBean(AnimationExporter.class));
      this.exporters.put(ImportExportType.CONNECTION_ITEMS, applicationContext.getBean(ConnectionItemsExporter.class));
      this.exporters.put(ImportExportType.CONNECTION, applicationContext.getBean(ConnectionZipExporter.class));
      this.exporters.put(ImportExportType.VARIABLE, applicationContext.getBean(VariableZipExporter.class));
      this.exporters.put(ImportExportType.SCRIPT, applicationContext.getBean(ScriptExporter.class));
      this.exporters.put(ImportExportType.TREND, applicationContext.getBean(TrendExporter.class));
      this.exporters.put(ImportExportType.REPORT, applicationContext.getBean(ReportsExporter.class));
      this.exporters.put(ImportExportType.EXPRESSION, applicationContext.getBean(ExpressionExporter.class));
      this.exporters.put(ImportExportType.TEMPLATE, applicationContext.getBean(TemplateExporter.class));
      this.exporters.put(ImportExportType.DATA_TRANSFER, applicationContext.getBean(DataTransferExporter.class));
      this.exporters.put(ImportExportType.ROLE, applicationContext.getBean(RoleExporter.class));
      this.exporters.put(ImportExportType.KEYWORD, applicationContext.getBean(KeywordWorkbookWriter.class));
      this.exporters.put(ImportExportType.MONITOR, applicationContext.getBean(VariableMonitorExporter.class));
      this.exporters.put(ImportExportType.LANGUAGE, applicationContext.getBean(LanguageExporter.class));
      this.exporters.put(ImportExportType.TRACE_TABLE, applicationContext.getBean(TraceTableExporter.class));
      this.exporters.put(ImportExportType.DASHBOARD, applicationContext.getBean(DashboardExporter.class));
      this.exporters.put(ImportExportType.JS_PDF_REPORT, applicationContext.getBean(JsPdfReportExporter.class));
      this.exporters.put(ImportExportType.FACEPLATE, applicationContext.getBean(FaceplateExporter.class));
      this.exporters.put(ImportExportType.SQL_QUERY, applicationContext.getBean(CustomSqlQueryExporter.class));
      this.exporters.put(ImportExportType.INFLUX_QUERY, applicationContext.getBean(CustomInfluxDBQueryExporter.class));
      this.exporters.put(ImportExportType.JASPER_REPORT, applicationContext.getBean(JasperReportExporter.class));
      this.exporters.put(ImportExportType.SQL_DATASOURCE, applicationContext.getBean(CustomSqlDatasourceExporter.class));
      this.exporters.put(ImportExportType.INFLUX_DATASOURCE, applicationContext.getBean(CustomInfluxDBDatasourceExporter.class));
      this.exporters.put(ImportExportType.MENU, applicationContext.getBean(CustomMenuExporter.class));
      this.exporters.put(ImportExportType.SYMBOL, applicationContext.getBean(SymbolExporter.class));
      // FILE_INFO goes in last, so when it is selected its content is written after every other
      // selected kind.
      this.exporters.put(ImportExportType.FILE_INFO, applicationContext.getBean(FileInfoExporter.class));

  }




  /**
   * Instantiates a new meta data exporter.
   *
   * @param applicationContext the application context
   */
  public MetaDataExporter(ApplicationContext applicationContext) {
    // The map has to exist before registerExporters runs, because that method writes into it.
    this.exporters = new LinkedHashMap<>();
    // Assigned before registration because registerExporters reads it. Swapping this line with the
    // next one would give a NullPointerException.
    this.applicationContext = applicationContext;
    // Exporter beans are resolved eagerly here, so each one must already be available from the
    // context when this component is created.
    registerExporters();
  }
}
