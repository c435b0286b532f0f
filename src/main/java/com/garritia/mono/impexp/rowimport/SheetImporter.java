/*
 * Contract for importing a workbook, with its zip archive, into an ImportResult, and for reporting
 * an ImportExportType.
 */
package com.garritia.mono.impexp.rowimport;

import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;

public interface SheetImporter {
    ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile);

    ImportExportType getCheckType();
}
