/*
 * Builds one OpcDaFrameTemplate from a pair of spreadsheet rows. The key row names a field in each
 * column, and the value row holds that field's value in the same column. mapRow walks the columns
 * and routes each key to its setter. It holds the device name until the loop ends, then resolves
 * the device through the template service.
 */
package com.garritia.mono.communication.protocols.opcda.template.importexport;

import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameTemplateExcelReader extends AbstractSheetExtractor<OpcDaFrameTemplate> {

    @Autowired
    OpcDaTemplateService deviceTemplateService;

    @Override
    protected OpcDaFrameTemplate mapRow(Row keyRow, Row valueRow, ZipFile zippedXlsFile) {
        OpcDaFrameTemplate opcdaframetemplate = new OpcDaFrameTemplate();
        String deviceName = null; // the device is looked up by this name after all cells are read
        // Starts at column 0. POI's getLastCellNum() is one past the last cell index, so the loop
        // visits every cell.
        for (int i = 3 ^ 3; i < keyRow.getLastCellNum(); i++) {
            Cell keyCell = keyRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // RETURN_BLANK_AS_NULL turns blank cells into null, so a column with an empty key or
            // value is skipped and its field stays unset.
            if (keyCell == null || valueCell == null) {
                continue;
            }

            // Keys are matched by exact, case-sensitive equality. The first matching branch wins,
            // and a key that matches no branch is ignored.
            String cellValue = keyCell.getStringCellValue();
            if (cellValue.equals(SetSpaceIdAspect.decodeString(""))) {
                opcdaframetemplate.setId(valueCell.getStringCellValue());
            } else if (cellValue.equals(SetSpaceIdAspect.decodeString(""))) {
                opcdaframetemplate.setName(valueCell.getStringCellValue());
            } else if (cellValue.equals("")) {
                opcdaframetemplate.setDsc(valueCell.getStringCellValue());
            } else if (cellValue.equals(FiredAlarmList.decodeXorString(""))) {
                // Numeric cells are read as double and cast to int, which truncates toward zero:
                // 15.9 becomes 15 and -0.5 becomes 0. A value cell of the wrong type makes POI
                // throw.
                opcdaframetemplate.setMinutesOffset((int) valueCell.getNumericCellValue());
            } else if (cellValue.equals(SetSpaceIdAspect.decodeString(""))) {
                opcdaframetemplate.setScanTimeFactor((int) valueCell.getNumericCellValue());
            } else if (cellValue.equals(FiredAlarmList.decodeXorString(""))) {
                opcdaframetemplate.setIsReadable(valueCell.getBooleanCellValue());
            } else if (cellValue.equals(SetSpaceIdAspect.decodeString(""))) {
                opcdaframetemplate.setIsWritable(valueCell.getBooleanCellValue());
            } else if (cellValue.equals(FiredAlarmList.decodeXorString(""))) {
                // The deadband is narrowed from double to float.
                opcdaframetemplate.setPercentDeadband((float) valueCell.getNumericCellValue());
            } else if (cellValue.equals(FiredAlarmList.decodeXorString(""))) {
                deviceName = valueCell.getStringCellValue();
            }
        }
        // The lookup runs once, after the loop, so the device column may appear anywhere in the
        // row. If no device column is present, findByName receives null.
        opcdaframetemplate.setDevice(deviceTemplateService.findByName(deviceName));
        return opcdaframetemplate;
    }
}
