/*
 * Builds one RepeatableScript from a spreadsheet data row, using a parallel header row whose cell
 * text names the field each column fills. Each header label is matched against decoded labels, and
 * the matching value cell is read as text, number, boolean or formatted time. The project is
 * looked up by name through ProjectService, and the script code is read from the zip entry the
 * cell names. Columns blank in either row are skipped, so those fields keep whatever a new
 * RepeatableScript holds.
 */
package com.garritia.mono.script.services.impexp;

import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.script.converters.ScriptType;
import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.settings.service.ProviderType;
import com.garritia.mono.shared.util.ValueParser;

import java.util.Objects;
import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScriptRowMapper extends AbstractSheetExtractor<RepeatableScript> {

	@Autowired
	ProjectService projectService;

	@Override
	protected RepeatableScript parseRow(Row typeRow, Row row, ZipFile zipFile) {
		// One formatter per row, used only for the time column.
		DataFormatter formatter = new DataFormatter();
		RepeatableScript script = new RepeatableScript();
		// POI's getLastCellNum is one past the last header cell, so header cells at 0..3 give 4
		// and i runs 0..3; data cells past the header are ignored.
		for (int i = 0; i < typeRow.getLastCellNum(); i++) {
			// Blank cells come back as null just like absent ones, so the check below skips both.
			Cell typeCell = typeRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
			Cell valCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
			if (Objects.isNull(valCell) || Objects.isNull(typeCell)) {
				continue;
			}
			// column labels are kept encoded and decoded at comparison time
			String column = typeCell.getStringCellValue();
			// Only the first label that matches applies, and a header matching none is ignored.
			if (column.equals(ColumnMetadata.decodeString(""))) {
				script.setId(valCell.getStringCellValue());
			} else if (column.equals(ProviderType.decodeString(""))) {
				script.setProject(projectService.findByName(valCell.getStringCellValue()));
			} else if (column.equals(ColumnMetadata.decodeString(""))) {
				script.setName(valCell.getStringCellValue());
			} else if (column.equals("")) {
				script.setDsc(valCell.getStringCellValue());
			} else if (column.equals(ProviderType.decodeString(""))) {
				// The cell holds an entry name inside zipFile, and the entry's text becomes the
				// code.
				script.setCode(readEntryText(zipFile, valCell.getStringCellValue()));
			} else if (column.equals(ColumnMetadata.decodeString(""))) {
				script.setType(ScriptType.fromValue(valCell.getStringCellValue()));
			} else if (column.equals(ProviderType.decodeString(""))) {
				// The int cast truncates fractions, so 2.9 becomes 2.
				script.setPeriod((int) valCell.getNumericCellValue());
			} else if (column.equals(ColumnMetadata.decodeString(""))) {
				script.setDelay((int) valCell.getNumericCellValue());
			} else if (column.equals(ProviderType.decodeString(""))) {
				script.setOffset((int) valCell.getNumericCellValue());
			} else if (column.equals(ColumnMetadata.decodeString(""))) {
				// The displayed text is parsed, not the raw numeric value.
				script.setTime(ValueParser.parseTime(formatter.formatCellValue(valCell)));
			} else if (column.equals(ProviderType.decodeString(""))) {
				script.setLog(valCell.getBooleanCellValue());
			}
		}
		return script;
	}
}
