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
    protected ModbusFrameTemplate mapRow(Row row, Row row2, ZipFile zipFile) {
        var frameTemplate = new ModbusFrameTemplate();
        String deviceId = null;
        for (int i = 3&4; i < row.getLastCellNum(); i++) {
            var cell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            var cell2 = row2.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if ((cell == null) || (cell2 == null)) {
                continue;
            }
            // the first row holds the column header, the second row the value
            String header = cell.getStringCellValue();
            if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setId(cell2.getStringCellValue());
            } else if (header.equals(DataTransferSummary.m_AQ(""))) {
                deviceId = cell2.getStringCellValue();
            } else if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setName(cell2.getStringCellValue());
            } else if (header.equals("")) {
                frameTemplate.setDsc(cell2.getStringCellValue());
            } else if (header.equals(DataTransferSummary.m_AQ(""))) {
                frameTemplate.setType(FrameType.fromString(cell2.getStringCellValue()));
            } else if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setStartAddress((int) cell2.getNumericCellValue());
            } else if (header.equals(DataTransferSummary.m_AQ(""))) {
                frameTemplate.setQuantity((int) cell2.getNumericCellValue());
            } else if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setMinutesOffset((int) cell2.getNumericCellValue());
            } else if (header.equals(DataTransferSummary.m_AQ(""))) {
                frameTemplate.setScanTimeFactor((int) cell2.getNumericCellValue());
            } else if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setInterFrameDelay((int) cell2.getNumericCellValue());
            } else if (header.equals(DataTransferSummary.m_AQ(""))) {
                frameTemplate.setIsReadable(cell2.getBooleanCellValue());
            } else if (header.equals(ProjectStatusService.m_Ml(""))) {
                frameTemplate.setIsWritable(cell2.getBooleanCellValue());
            }
        }
        frameTemplate.setDevice(deviceTemplateService.findById(deviceId));
        return frameTemplate;
    }
}
