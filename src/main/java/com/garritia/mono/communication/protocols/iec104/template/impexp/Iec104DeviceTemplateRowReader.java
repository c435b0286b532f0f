/*
 * Builds one IEC104 device template from a spreadsheet value row by reading the header row column
 * by column and copying the value cell in the same column into the field whose column title
 * matches. The header titles are compared against strings returned by decode calls, and only the
 * first matching branch applies. Which rows reach parseRow is decided by the
 * AbstractSheetExtractor base class; this class only maps columns to fields.
 */
package com.garritia.mono.communication.protocols.iec104.template.impexp;

import com.garritia.mono.communication.base.status.ScanType;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

/**
 * Extract values of device templates from excel rows.
 */
@Component
public class Iec104DeviceTemplateRowReader extends AbstractSheetExtractor<Iec104DeviceTemplate> {

    /**
     * {@inheritDoc}
     */
    @Override
    protected Iec104DeviceTemplate parseRow(Row headerRow, Row valueRow, ZipFile openXmlFile) {
        Iec104DeviceTemplate deviceTemplate = new Iec104DeviceTemplate();
        // getLastCellNum is one past the last cell index, hence the strict less-than; value cells
        // to the right of the last header cell are never read.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A blank or absent cell in either row skips that column, leaving the field at its
            // default on the new template instead of failing.
            if (headerCell == null || valueCell == null)
                continue;

            // Headers are read with getStringCellValue, so a numeric header cell makes POI throw
            // rather than be skipped.
            String header = headerCell.getStringCellValue();
            if (header.equals(VariableSummary.decode(""))) {
                deviceTemplate.setId(valueCell.getStringCellValue());
            } else if (header.equals(DeviceView.decode(""))) {
                deviceTemplate.setName(valueCell.getStringCellValue());
            } else if (header.equals("")) {
                deviceTemplate.setDsc(valueCell.getStringCellValue());
            } else if (header.equals(VariableSummary.decode(""))) {
                // Numeric columns are read as doubles and truncated by the int cast, so 12.9
                // becomes 12; a text cell in one of these columns makes POI throw.
                deviceTemplate.setCommonAddress((int) valueCell.getNumericCellValue());
            } else if (header.equals(DeviceView.decode(""))) {
                deviceTemplate.setControlPointOffset((int) valueCell.getNumericCellValue());
            } else if (header.equals(VariableSummary.decode(""))) {
                deviceTemplate.setScanTime((int) valueCell.getNumericCellValue());
            } else if (header.equals(DeviceView.decode(""))) {
                // Scan type is read as text and converted through ScanType.fromValue.
                deviceTemplate.setScanType(ScanType.fromValue(valueCell.getStringCellValue()));
            }
        }
        // A template is returned even when no header matched, with every field left at its
        // default.
        return deviceTemplate;
    }
}
