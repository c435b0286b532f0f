/*
 * Contract for reading a model of type TModel out of a spreadsheet workbook and a zip file for a
 * given project.
 */
package com.garritia.mono.impexp.rowimport;

import com.garritia.mono.impexp.model.ExtractResult;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;

public interface ModelExtractor<TModel> {
    ExtractResult<TModel> extractModel(Workbook workbook, String projectId, ZipFile zipFile);
}
