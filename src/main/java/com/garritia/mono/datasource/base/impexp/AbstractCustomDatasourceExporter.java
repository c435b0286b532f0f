/*
 * Exports the custom datasources of one project, or of every project when projectId is null, into
 * a named sheet of an Apache POI workbook. Subclasses supply the sheet name and the column map.
 * exportWorkbook loads the models through the service and passes them, the columns and the
 * import/export flag to ExcelUtils.writeExcelSheet. The zip stream it receives is not written to
 * here.
 */
package com.garritia.mono.datasource.base.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.custom_datasource.base.model.CustomDatasource;
import com.garritia.mono.datasource.base.service.CustomDatasourceService;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Provides base implementation to handle custom datasource row exports
 */
public abstract class AbstractCustomDatasourceExporter<T extends CustomDatasource, TService extends CustomDatasourceService<T>>
        implements WorkbookExporter {

    protected final TService service;

    /**
     * Column header to getter map that subclasses can return or build on in getExportColumns.
     * ImmutableMap keeps insertion order, so the columns stay in the order written here. Its
     * builder throws IllegalArgumentException at build time if two keys are equal.
     */
    protected final Map<String, Function<T, Object>> columnGetters = ImmutableMap.<String, Function<T, Object>>builder()
            .put(VariableController.unscramble(""), BaseModel::getId)
            .put(Script.decodeXorString(""), model -> model.getProject().getName())
            .put(VariableController.unscramble(""), CustomDatasource::getName)
            .put("", CustomDatasource::getDsc)
            .put(Script.decodeXorString(""), CustomDatasource::getUrl)
            .put(VariableController.unscramble(""), CustomDatasource::getUsername)
            .put(Script.decodeXorString(""), CustomDatasource::getPassword).build();

    protected abstract String getSheetName();

    /**
     * Each key is a column header and each value reads that cell from a model; the map goes to
     * ExcelUtils.writeExcelSheet as is.
     */
    protected abstract Map<String, Function<T, Object>> getExportColumns();

    public AbstractCustomDatasourceExporter(TService service) {
        this.service = service;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_CUSTOM_DATASOURCE')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook wb, String projectId, boolean isImportExport) {
        // A null projectId selects every datasource and any other value limits the export to that
        // project. Both service methods carry their own VIEW_CUSTOM_DATASOURCE check on top of the
        // export authority.
        Collection<T> models = projectId == null ? this.service.getAllDatasources()
                : this.service.getDatasourcesByProject(projectId);

        ExcelUtils.writeExcelSheet(wb, this.getSheetName(), models, this.getExportColumns(), isImportExport);
    }
}
