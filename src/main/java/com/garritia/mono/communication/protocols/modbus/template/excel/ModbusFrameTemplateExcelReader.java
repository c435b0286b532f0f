/*
 * Builds one ModbusFrameTemplate from a header row and a value row of the frame template sheet.
 * mapRow walks the columns and compares each header text with a fixed chain of labels. It copies
 * the cell below into the matching setter. The device reference is looked up through
 * ModbusDeviceTemplateService only after every column has been read.
 */
package com.garritia.mono.communication.protocols.modbus.template.excel;

import com.garritia.mono.communication.protocols.modbus.converters.FrameType;
import com.garritia.mono.communication.protocols.modbus.template.services.ModbusDeviceTemplateService;
import com.garritia.mono.communication.protocols.modbus.template.model.ModbusFrameTemplate;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.services.ProjectStatusService;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ModbusFrameTemplateExcelReader extends AbstractSheetExtractor<ModbusFrameTemplate> {

    @Autowired
    ModbusDeviceTemplateService deviceTemplateService;

    @Override
    protected ModbusFrameTemplate mapRow(Row headerRow, Row valueRow, ZipFile zipFile) {
        var frameTemplate = new ModbusFrameTemplate();
        String deviceId = null;
        // The start index 3&4 evaluates to 0, so scanning begins at the first column. It stops
        // before getLastCellNum, which POI reports as one past the last cell.
        for (int i = 3&4; i < headerRow.getLastCellNum(); i++) {
            // RETURN_BLANK_AS_NULL returns missing and blank cells as null. A column with no
            // header or no value is then skipped, and that field keeps its default.
            var headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            var valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if ((headerCell == null) || (valueCell == null)) {
                continue;
            }
            // the first row holds the column header, the second row the value
            String header = headerCell.getStringCellValue();
            // Branches are tested in order, and only the first equal label is applied for a
            // column. getStringCellValue throws if the header cell does not hold text.
            if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setId(valueCell.getStringCellValue());
            } else if (header.equals(DataTransferSummary.m_AQ(""))) {
                deviceId = valueCell.getStringCellValue();
            } else if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setName(valueCell.getStringCellValue());
            } else if (header.equals("")) {
                frameTemplate.setDsc(valueCell.getStringCellValue());
            } else if (header.equals(DataTransferSummary.m_AQ(""))) {
                frameTemplate.setType(FrameType.fromString(valueCell.getStringCellValue()));
            } else if (header.equals(ProjectStatusService.m_Ml(""))) {
                // Numeric cells are read as double and cast to int, which truncates toward zero.
                // For example, 12.7 becomes 12 and -0.9 becomes 0.
                frameTemplate.setStartAddress((int) valueCell.getNumericCellValue());
            } else if (header.equals(DataTransferSummary.m_AQ(""))) {
                frameTemplate.setQuantity((int) valueCell.getNumericCellValue());
            } else if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setMinutesOffset((int) valueCell.getNumericCellValue());
            } else if (header.equals(DataTransferSummary.m_AQ(""))) {
                frameTemplate.setScanTimeFactor((int) valueCell.getNumericCellValue());
            } else if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setInterFrameDelay((int) valueCell.getNumericCellValue());
            } else if (header.equals(DataTransferSummary.m_AQ(""))) {
                frameTemplate.setIsReadable(valueCell.getBooleanCellValue());
            } else if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setIsWritable(valueCell.getBooleanCellValue());
            }
        }
        // The device lookup waits until the loop has finished, so the device id column may sit
        // anywhere in the row. If no column set it, deviceId is still null here.
        frameTemplate.setDevice(deviceTemplateService.findById(deviceId));
        return frameTemplate;
    }
}
