package com.garritia.mono.impexp.excel;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;

import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base interface for exporting data to Excel workbooks.
 * Every exporter is also a {@link WorkbookExporter}, so both export registries take it.
 */
public interface Exporter extends WorkbookExporter {

    /**
     * Exports data to the workbook.
     *
     * @param zos the zip output stream for adding files
     * @param workbook the Excel workbook to populate
     * @param environmentId the identifier passed to the exporter
     * @param includeHeader the flag passed to the exporter
     */
    @Transactional(readOnly = true)
    void exportWorkbook(ZipOutputStream zos, Workbook workbook, String environmentId, boolean includeHeader);

    /**
     * @return the import/export format this exporter supports
     */
    ImportExportType getFormat();

    @Override
    default ImportExportType getExportSettings() {
        return getFormat();
    }
}
