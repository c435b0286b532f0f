/*
 * Exports custom queries in two forms at once: each query's SQL text becomes its own entry in the
 * zip stream, and each query becomes a row in a workbook sheet. Queries are loaded either across
 * all projects or for a single project. Subclasses supply the sheet name and the column map that
 * the sheet writer uses. The zip entry name comes from the columnMap the constructor builds.
 */
package com.garritia.mono.datasource.base.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.model.AlarmGroupSummary;
import com.garritia.mono.datasource.base.services.CustomQueryService;
import com.garritia.mono.custom_datasource.base.model.CustomQuery;
import com.garritia.mono.custom_datasource.base.repositories.CustomQueryRepository;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.impexp.excel.Exporter;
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

public abstract class CustomQueryExporter<T extends CustomQuery, R extends CustomQueryRepository<T>,
        TService extends CustomQueryService<T, R>> implements Exporter {

    protected final TService queryService;
    protected final Map<String, Function<T, Object>> columnMap;

    protected abstract String getSheetName();

    @PreAuthorize("hasAuthority('EXPORT_CUSTOM_QUERY')")
    @Override
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String projectId,
                               boolean createHeader) {

        // A null projectId exports the queries of every project; otherwise only that project's
        // queries are exported.
        Collection<T> queries = projectId == null
                ? queryService.findAll()
                : queryService.findAllBy(projectId);

        queries.forEach(query -> {
            // A query with no text gets no zip entry, but it is still written as a sheet row
            // below, because the sheet uses the whole collection.
            if (query.getQueryStr() == null)
                return;
            // The entry name is the toString of one of the constructor's column functions applied
            // to the query, so that function must not return null.
            ZipEntry zipEntry = new ZipEntry(columnMap.get(TableMetadata.decode("")).apply(query).toString());

            // The bytes are written between putNextEntry and closeEntry so they belong to this
            // query's entry alone.
            try {
                zipOutputStream.putNextEntry(zipEntry);
                zipOutputStream.write(query.getQueryStr().getBytes());
                zipOutputStream.closeEntry();
            }
            catch (IOException exception){
                // a query whose file cannot be written is left out of the archive
            }
        });

        // The sheet is written only after every zip entry has been attempted, using the subclass's
        // getColumnMap rather than the columnMap field.
        ExcelUtils.writeExcelSheet(workbook, getSheetName(), queries, getColumnMap(), createHeader);
    }

    protected abstract Map<String, Function<T, Object>> getColumnMap();

    /**
     * Builds the default columns in insertion order, which ImmutableMap keeps: id, project name,
     * query name, description, and a value that combines the project name with the query name.
     */
    public CustomQueryExporter(TService queryService) {

        this.columnMap = ImmutableMap.<String, Function<T, Object>>builder()
                .put(TableMetadata.decode(""), BaseModel::getId)
                .put(AlarmGroupSummary.decode(""), query -> query.getProject().getName())
                .put(TableMetadata.decode(""), CustomQuery::getName)
                .put("", CustomQuery::getDsc)
                .put(AlarmGroupSummary.decode(""), query -> query.getProject().getName()
                        + "" + query.getName() + "")
                .build();

        this.queryService = queryService;
    }
}
