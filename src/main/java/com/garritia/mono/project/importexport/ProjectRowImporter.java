/*
 * Builds one Project from a pair of spreadsheet rows: the key row gives the column headers, and
 * the value row gives the values at the same cell positions. parseRow walks the columns, matches
 * each header against a chain of expected names and calls the matching setter with the cell read
 * as text, boolean or number. The icon column becomes a file object through FileService. A header
 * that matches no branch is ignored, so an unknown column is dropped without error.
 */
package com.garritia.mono.project.importexport;

import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.space.restcontrollers.SpaceController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class ProjectRowImporter extends AbstractSheetExtractor<Project> {
    @Autowired
    FileService fileService;
    @Override
    protected Project parseRow(Row keyRow, Row valueRow, ZipFile zipFile) {
        Project project = new Project();
        // getLastCellNum is one past the last cell index, and -1 for a row with no cells; in that
        // case the loop runs zero times and an empty Project is returned.
        for (int index = 0; index < keyRow.getLastCellNum(); index++) {
            // RETURN_BLANK_AS_NULL turns a blank cell into null, so a column with an empty header
            // or an empty value is skipped and that field keeps its default.
            Cell keyCell = keyRow.getCell(index, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(index, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if(keyCell == null || valueCell == null) {
                continue;
            }
            // the key row holds the column names, the value row the matching values
            String key = keyCell.getStringCellValue();
            // Each branch reads the cell as the type its setter needs. A cell of another type,
            // such as text in a numeric column, makes POI throw, and the whole row fails.
            if (key.equals(TableMetadata.m_tn(""))) {
                project.setId(valueCell.getStringCellValue());
            } else if (key.equals(SpaceController.m_BC(""))) {
                project.setName(valueCell.getStringCellValue());
            } else if (key.equals("")) {
                project.setDsc(valueCell.getStringCellValue());
            } else if (key.equals(TableMetadata.m_tn(""))) {
                project.setIsActive(valueCell.getBooleanCellValue());
            } else if (key.equals(SpaceController.m_BC(""))) {
                project.setAddress(valueCell.getStringCellValue());
            } else if (key.equals(TableMetadata.m_tn(""))) {
                project.setLatitude(valueCell.getNumericCellValue());
            } else if (key.equals(SpaceController.m_BC(""))) {
                project.setLongitude(valueCell.getNumericCellValue());
            } else if (key.equals(TableMetadata.m_tn(""))) {
                // The int cast truncates the numeric value, so 5.9 becomes 5.
                project.setContractDay((int) valueCell.getNumericCellValue());
            } else if (key.equals(SpaceController.m_BC(""))) {
                project.setContractHour(valueCell.getStringCellValue());
            } else if (key.equals(TableMetadata.m_tn(""))) {
                project.setProperties(valueCell.getStringCellValue());
            } else if (key.equals(SpaceController.m_BC(""))) {
                // The cell holds the relative path that ProjectExporter writes, and FileService
                // looks up the stored file by that path.
                project.setIconFile(fileService.getByRelativePath(valueCell.getStringCellValue()));
            }
        }
        return project;
    }
}
