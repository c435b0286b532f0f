/*
 * Exports the custom queries of one project, or of all projects when projectId is null, in two
 * forms. Each query with non-null text becomes its own entry in the caller's zip stream, and every
 * query, with or without text, becomes a row of a workbook sheet. Subclasses give the sheet name
 * and columns. The shared columnGetters map also supplies the name of each zip entry. All entries
 * are written before the sheet, so the zip stream must be open and between entries when
 * exportWorkbook is called.
 */
package com.garritia.mono.datasource.base.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.custom_datasource.base.model.CustomQuery;
import com.garritia.mono.datasource.base.service.BaseQueryService;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Provides a base implementation of {@link WorkbookExporter} to implement
 * custom query exports
 */
public abstract class AbstractCustomQueryExporter<T extends CustomQuery, TService extends BaseQueryService<T>>
        implements WorkbookExporter {

    protected final TService service;

    /**
     * The last getter joins the project name and the query name with string literals.
     * exportWorkbook looks up one of these keys to name each zip entry, so that key has to stay in
     * this map.
     */
    protected final Map<String, Function<T, Object>> columnGetters = ImmutableMap.<String, Function<T, Object>>builder()
            .put(LicenseActivationRequest.decodeText(""), BaseModel::getId)
            .put(DeviceGenerationRequest.decodeValue(""), model -> model.getProject().getName())
            .put(LicenseActivationRequest.decodeText(""), CustomQuery::getName)
            .put("", CustomQuery::getDsc)
            .put(DeviceGenerationRequest.decodeValue(""), model -> model.getProject().getName() + "" + model.getName() + "")
            .build();

    public AbstractCustomQueryExporter(TService service) {
        this.service = service;
    }

    protected abstract String getSheetName();

    protected abstract Map<String, Function<T, Object>> getExportColumns();


    @Override
    @PreAuthorize("hasAuthority('EXPORT_CUSTOM_QUERY')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook wb, String projectId, boolean isImportExport) {
        Collection<T> models = projectId == null ? this.service.getAllQueries()
                : this.service.getQueriesByProject(projectId);
        // Queries with null text get no zip entry but still appear as sheet rows.
        models.forEach(model -> {
            if (model.getQueryStr() != null) {
                // The entry name is the looked-up getter's result turned into a string with
                // toString. ZipOutputStream accepts each entry name only once, so every query must
                // yield a distinct value.
                ZipEntry entry = new ZipEntry(this.columnGetters.get(LicenseActivationRequest.decodeText("")).apply(model).toString());

                try {
                    zipOutputStream.putNextEntry(entry);
                    // getBytes with no argument encodes the text in the platform default charset.
                    zipOutputStream.write(model.getQueryStr().getBytes());
                    // Each entry is closed before the next query is handled, because
                    // ZipOutputStream writes one entry at a time.
                    zipOutputStream.closeEntry();
                } catch (IOException ignored) {

                }
            }
        });
        // The sheet is written after all zip entries and uses the same models collection.
        ExcelUtils.writeExcelSheet(wb, this.getSheetName(), models, this.getExportColumns(), isImportExport);
    }
}
