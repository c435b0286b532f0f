/*
 * Builds a new OpcUaDeviceTemplate from one spreadsheet row. Each data cell is paired with the
 * header cell in the same column, and the header text decides which setter gets the value. Only
 * columns up to the header row's last cell are read, so data cells to the right of the header are
 * never looked at.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.chat.restcontrollers.ChatController;
import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.script.model.ScriptDto;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

import static org.apache.poi.ss.usermodel.Row.MissingCellPolicy.RETURN_BLANK_AS_NULL;

/**
 * {@link OpcUaDeviceTemplate} row mapper.
 */
@Component
public class OpcUaDeviceTemplateRowParser extends
		AbstractSheetExtractor<OpcUaDeviceTemplate> {

	@Override
	protected OpcUaDeviceTemplate mapRow(Row headerRow, Row row, ZipFile file) {
		OpcUaDeviceTemplate device = new OpcUaDeviceTemplate();
		// getLastCellNum is one past the last header cell index, so col runs over every header
		// column.
		for (int col = 0; col < headerRow.getLastCellNum(); col++) {
			Cell headerCell = headerRow.getCell(col, RETURN_BLANK_AS_NULL);
			Cell cell = row.getCell(col, RETURN_BLANK_AS_NULL);
			// RETURN_BLANK_AS_NULL makes blank cells count as missing. An empty cell therefore
			// leaves the field at its constructor default instead of setting it.
			if (headerCell == null || cell == null) continue;
			// Header cells must hold text, because getStringCellValue throws on a numeric or
			// formula header cell.
			String headerValue = headerCell.getStringCellValue();
			// the header text selects the template field the cell fills
			if (headerValue.equals(ChatController.decodeString(""))) {
				device.setId(cell.getStringCellValue());
			} else if (headerValue.equals(ScriptDto.decodeString(""))) {
				device.setName(cell.getStringCellValue());
			} else if (headerValue.equals("")) {
				device.setDsc(cell.getStringCellValue());
			} else if (headerValue.equals(ChatController.decodeString(""))) {
				device.setBasePath(cell.getStringCellValue());
			} else if (headerValue.equals(ScriptDto.decodeString(""))) {
				// The int cast truncates toward zero, so a cell holding 2.9 gives a scan time of
				// 2.
				device.setScanTime((int)cell.getNumericCellValue());
			} else if (headerValue.equals(ChatController.decodeString(""))) {
				// The raw cell text goes to ScanType.parse, which decides how the text maps to a
				// scan type.
				device.setScanType(ScanType.parse(cell.getStringCellValue()));
			}
		}
		// A header that matches no branch is skipped, so extra columns do not fail the row.
		return device;
	}
}
