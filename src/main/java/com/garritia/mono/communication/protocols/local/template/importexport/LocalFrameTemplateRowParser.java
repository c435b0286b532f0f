/*
 * Builds a LocalFrameTemplate from two rows of an import sheet, a label row and a value row,
 * matched column by column. Each label picks the template field its value fills, and the value is
 * read as text, number or boolean to suit that field. The device template name is only kept during
 * the loop and resolved through LocalDeviceTemplateService after all columns are read, so column
 * order does not matter.
 */
package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.communication.protocols.local.template.model.LocalFrameTemplate;
import com.garritia.mono.communication.protocols.local.template.service.LocalDeviceTemplateService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.shared.model.Data;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LocalFrameTemplateRowParser extends AbstractSheetExtractor<LocalFrameTemplate> {

    @Autowired
    LocalDeviceTemplateService deviceTemplateService;

    @Override
    protected LocalFrameTemplate mapRow(Row labelRow, Row valueRow, ZipFile zipFile) {
        LocalFrameTemplate localFrameTemplate = new LocalFrameTemplate();
        String deviceTemplateName = null;

        // getLastCellNum is one past the last cell index, or -1 for a row with no cells: cells in
        // columns 0 to 4 give 5, so colNum runs 0 to 4, and an empty label row skips the loop.
        for (int colNum = 0; colNum < labelRow.getLastCellNum(); colNum++) {
            // Missing and blank cells both come back as null, so a column lacking either a label
            // or a value is skipped below.
            Cell labelCell = labelRow.getCell(colNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(colNum, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if(labelCell != null && valueCell != null) {
                String label = labelCell.getStringCellValue();
                // the label's hash code and text select the field its value goes to
                int field = -1;
                // The equals check guards against other texts with the same hash; a label matching
                // no case keeps field at -1, and the column is ignored.
                switch (label.hashCode()) {
                    case -1964162522:
                        if (label.equals(ConnectionSummary.m_DBa(""))) {
                            field = 6;
                        }
                        break;
                    case 2363:
                        if (label.equals(Data.m_Qk(""))) {
                            field = 0;
                        }
                        break;
                    case 69012:
                        if (label.equals("")) {
                            field = 3;
                        }
                        break;
                    case 2420395:
                        if (label.equals(Data.m_Qk(""))) {
                            field = 2;
                        }
                        break;
                    case 65662485:
                        if (label.equals(ConnectionSummary.m_DBa(""))) {
                            field = 1;
                        }
                        break;
                    case 572522292:
                        if (label.equals(ConnectionSummary.m_DBa(""))) {
                            field = 4;
                        }
                        break;
                    case 764687615:
                        if (label.equals(Data.m_Qk(""))) {
                            field = 5;
                        }
                        break;
                    case 1351377366:
                        if (label.equals(Data.m_Qk(""))) {
                            field = 7;
                        }
                        break;
                    default:
                        break;
                }
                // Example: a label hitting case 2420395 and equal to its text gives field 2, so
                // the value cell's string becomes the name.
                switch (field) {
                    case 0:
                        localFrameTemplate.setId(valueCell.getStringCellValue());
                        break;
                    case 1:
                        // If several columns map to the same field, the last one read wins.
                        deviceTemplateName = valueCell.getStringCellValue();
                        break;
                    case 2:
                        localFrameTemplate.setName(valueCell.getStringCellValue());
                        break;
                    case 3:
                        localFrameTemplate.setDsc(valueCell.getStringCellValue());
                        break;
                    case 4:
                        // The cast truncates toward zero, so 15.9 sets 15; values outside int
                        // range clamp to Integer.MAX_VALUE or MIN_VALUE. A text cell here makes
                        // POI throw.
                        localFrameTemplate.setMinutesOffset((int) valueCell.getNumericCellValue());
                        break;
                    case 5:
                        localFrameTemplate.setScanTimeFactor((int) valueCell.getNumericCellValue());
                        break;
                    case 6:
                        localFrameTemplate.setIsReadable(valueCell.getBooleanCellValue());
                        break;
                    case 7:
                        localFrameTemplate.setIsWritable(valueCell.getBooleanCellValue());
                    default:
                        break;
                }
            }
        }

        // Runs even when no column gave a name, then passing null to findDeviceTemplate.
        localFrameTemplate.setDevice(deviceTemplateService.findDeviceTemplate(deviceTemplateName));
        return localFrameTemplate;
    }
}
