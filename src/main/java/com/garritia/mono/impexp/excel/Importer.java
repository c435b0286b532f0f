package com.garritia.mono.impexp.excel;

import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.SheetImporter;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Base interface for importing data from Excel workbooks.
 * Every importer is also a {@link SheetImporter}, so both import registries take it.
 */
public interface Importer extends SheetImporter {

    /**
     * Imports data from the Excel workbook.
     *
     * @param workbook the Excel workbook
     * @param zipFile the zip file accompanying the workbook
     * @return import result with success/fail counts
     */
    ImportResult importWorkbook(Workbook workbook, ZipFile zipFile);

    /**
     * @return the import/export format this importer supports
     */
    ImportExportType getFormat();

    @Override
    default ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        return importWorkbook(workbook, zipFile);
    }

    @Override
    default ImportExportType getCheckType() {
        return getFormat();
    }
}
