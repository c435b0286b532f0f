/*
 * Builds an OpcUaFrameTemplate from one spreadsheet row by pairing each cell with its header and
 * using the header text to choose the setter. The row also names its owning device template by id.
 * That id is kept in a local while the columns are read, then looked up through the template
 * service once the loop ends. Because of this, the device link is set no matter where the id
 * column sits in the sheet.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.notification.model.Notification;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import static org.apache.poi.ss.usermodel.Row.MissingCellPolicy.RETURN_BLANK_AS_NULL;

/**
 * {@link OpcUaFrameTemplate} row mapper.
 */
@Component
public class OpcUaFrameTemplateRowParser extends
		AbstractSheetExtractor<OpcUaFrameTemplate> {
	
	/**
	 * Used only after the column loop, to turn the collected device template id into the frame's
	 * device.
	 */
	@Autowired
	private OpcUaTemplateService deviceTemplateService;
	
	@Override
	protected OpcUaFrameTemplate mapRow(Row headerRow, Row row, ZipFile file) {
		OpcUaFrameTemplate frame  = new OpcUaFrameTemplate();
		// Stays null when the row has no device id cell, and that null is still passed to
		// findDevice.
		String deviceTemplateId = null;
		for (int col = 0; col < headerRow.getLastCellNum(); col++) {
			Cell headerCell = headerRow.getCell(col, RETURN_BLANK_AS_NULL);
			Cell cell = row.getCell(col, RETURN_BLANK_AS_NULL);
			if (headerCell == null || cell == null) continue;
			String headerValue = headerCell.getStringCellValue();
			// the header text selects the template field the cell fills
			if (headerValue.equals(VariableSummary.decodeString(""))) {
				frame.setId(cell.getStringCellValue());
			} else if (headerValue.equals(Notification.unscrambleText(""))) {
				// Only the id is collected here. The lookup waits until every column has been
				// read.
				deviceTemplateId = cell.getStringCellValue();
			} else if (headerValue.equals(VariableSummary.decodeString(""))) {
				frame.setName(cell.getStringCellValue());
			} else if (headerValue.equals("")) {
				frame.setDsc(cell.getStringCellValue());
			} else if (headerValue.equals(Notification.unscrambleText(""))) {
				// The int cast truncates, so a cell holding 15.7 gives an offset of 15.
				frame.setMinutesOffset((int)cell.getNumericCellValue());
			} else if (headerValue.equals(VariableSummary.decodeString(""))) {
				frame.setPath(cell.getStringCellValue());
			} else if (headerValue.equals(Notification.unscrambleText(""))) {
				// The same truncation applies here: 2.5 in the sheet becomes a factor of 2.
				frame.setScanTimeFactor((int)cell.getNumericCellValue());
			} else if (headerValue.equals(VariableSummary.decodeString(""))) {
				// getBooleanCellValue needs a boolean cell. The word TRUE typed as text throws
				// instead of being converted.
				frame.setIsReadable(cell.getBooleanCellValue());
			} else if (headerValue.equals(Notification.unscrambleText(""))) {
				frame.setIsWritable(cell.getBooleanCellValue());
			}
		}
		// There is one service lookup per row. Whatever findDevice returns for the id, including
		// for a null id, becomes the frame's device.
		frame.setDevice(deviceTemplateService.findDevice(deviceTemplateId));
		return frame;
	}
}
