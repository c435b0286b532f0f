/*
 * Builds a CustomInfluxDBQuery from one spreadsheet row by matching header text to known columns,
 * in the same way as the datasource reader. The query text is not stored in the cell. Instead it
 * is read from the import zip file, using the cell value as the entry reference.
 */
package com.garritia.mono.datasource.influxdb.impexp;

import com.garritia.mono.auth.services.AuthAttemptService;
import com.garritia.mono.custom_datasource.influxdb.model.CustomInfluxDBQuery;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.space.SpaceContext;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomInfluxDBQueryExcelReader extends AbstractSheetExtractor<CustomInfluxDBQuery> {
	@Autowired
    ProjectService projectService;

	@Override
	protected CustomInfluxDBQuery parseRow(Row header, Row row, ZipFile zipFile) {
		CustomInfluxDBQuery query = new CustomInfluxDBQuery();
		// Visits columns 0 up to one before the header's last cell number. Blank or missing header
		// or value cells are skipped below.
		for (int i = 0; i < header.getLastCellNum(); i++) {
			Cell columnCell = header.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
			Cell valueCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
			if (columnCell != null && valueCell != null) {
				String columnName = columnCell.getStringCellValue();
				if (columnName.equals(SpaceContext.decodeString(""))) {
					query.setId(valueCell.getStringCellValue());
				} else if (columnName.equals(AuthAttemptService.decodeString(""))) {
					// The cell holds a project id and is replaced by the project entity from
					// ProjectService.
					query.setProject(projectService.findProjectById(valueCell.getStringCellValue()));
				} else if (columnName.equals(SpaceContext.decodeString(""))) {
					query.setName(valueCell.getStringCellValue());
				} else if (columnName.equals("")) {
					query.setDsc(valueCell.getStringCellValue());
				} else if (columnName.equals(AuthAttemptService.decodeString(""))) {
					// The cell value is passed with zipFile to the inherited readEntryText, and
					// that result becomes queryStr, not the cell's own text.
					query.setQueryStr(readEntryText(zipFile, valueCell.getStringCellValue()));
				}
			}
		}

		return query;
	}
}
