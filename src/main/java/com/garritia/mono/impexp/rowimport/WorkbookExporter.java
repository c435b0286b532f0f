/*
 * Contract for writing a project's data into a workbook and a zip output stream, with or without
 * header rows, inside a read-only transaction.
 */
package com.garritia.mono.impexp.rowimport;

import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.transaction.annotation.Transactional;

public interface WorkbookExporter {
    @Transactional(readOnly = true)
    void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String projectId, boolean addHeaders);
    ImportExportType getExportSettings();
}
