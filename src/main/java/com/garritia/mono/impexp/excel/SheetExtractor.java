package com.garritia.mono.impexp.excel;

import com.garritia.mono.impexp.model.ExtractResult;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * Interface for extracting data from Excel sheets.
 * Handles parsing Excel rows and converting them to model objects.
 */
public interface SheetExtractor<TModel> {

    /**
     * Extracts data from a workbook sheet.
     *
     * @param workbook the Excel workbook
     * @param sheetName the name of the sheet to extract
     * @param zipFile the zip file whose entries may be read while extracting
     * @return extraction result containing mapped items and counts
     */
    ExtractResult<TModel> extract(Workbook workbook, String sheetName, ZipFile zipFile);
}
