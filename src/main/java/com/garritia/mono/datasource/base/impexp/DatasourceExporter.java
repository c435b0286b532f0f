/*
 * Writes one spreadsheet row per custom datasource into the workbook, either for all projects or
 * for one project, and adds nothing to the zip stream. Subclasses supply the sheet name and the
 * column map that is actually passed to the sheet writer. The constructor also builds a default
 * columnMap covering id, project name, name, description, url, username and password, which
 * subclasses can return or extend.
 */
package com.garritia.mono.datasource.base.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.datasource.base.services.CustomDatasourceService;
import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.custom_datasource.base.repositories.CustomDatasourceRepository;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.log.services.LogService3;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.system.model.Stats;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

public abstract class DatasourceExporter<T extends CustomDatasource, R extends CustomDatasourceRepository<T>,
        TService extends CustomDatasourceService<T, R>> implements Exporter {

    protected final Map<String, Function<T, Object>> columnMap;

    protected abstract String getSheetName();

    /**
     * The EXPORT_CUSTOM_DATASOURCE authority is checked through the Spring proxy before any
     * datasource is loaded.
     */
    @PreAuthorize("hasAuthority('EXPORT_CUSTOM_DATASOURCE')")
    @Override
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String projectId,
                               boolean createHeader) {
        // A null projectId selects every datasource; any other value limits the export to that
        // project.
        List<T> datasources = projectId == null
                ? this.datasourceService.findAll()
                : this.datasourceService.findAllBy(projectId);
        // Columns come from the subclass's getColumnMap, so the columnMap field affects the sheet
        // only if the subclass returns it.
        ExcelUtils.writeExcelSheet(workbook, this.getSheetName(), datasources, this.getColumnMap(), createHeader);
    }

    protected abstract Map<String, Function<T, Object>> getColumnMap();

    protected final TService datasourceService;

    public DatasourceExporter(TService datasourceService) {
        // The column functions are kept in insertion order, and that order fixes the order of the
        // columns whenever this map is used for the sheet.
        this.columnMap = ImmutableMap.<String, Function<T, Object>>builder()
                .put(Stats.decodeText(""), BaseModel::getId)
                .put(LogService3.decode(""), datasource -> datasource.getProject().getName())
                .put(Stats.decodeText(""), CustomDatasource::getName)
                .put("", CustomDatasource::getDsc)
                .put(LogService3.decode(""), CustomDatasource::getUrl)
                .put(Stats.decodeText(""), CustomDatasource::getUsername)
                .put(LogService3.decode(""), CustomDatasource::getPassword)
                .build();
        this.datasourceService = datasourceService;
    }
}
