/*
 * Builds an OpcDaFrameTemplate from one value row of the frame template sheet, matching each
 * header title to a setter. The owning device template is given by name in the row, so the name is
 * held during the column loop and resolved through the template service once all columns have been
 * read. The lookup can only find a device template the service knows at parse time.
 */
package com.garritia.mono.communication.protocols.opcda.template.impexp;

import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.communication.protocols.opcda.template.model.OpcDaFrameTemplate;
import com.garritia.mono.communication.protocols.opcda.template.service.OpcDaTemplateService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.shared.model.Data;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OpcDaFrameTemplateParser extends AbstractSheetExtractor<OpcDaFrameTemplate> {

    /**
     * Field-injected by Spring; used only for the device lookup after the column loop.
     */
    @Autowired
    OpcDaTemplateService templateService;

    @Override
    protected OpcDaFrameTemplate parseRow(Row headerRow, Row valueRow, ZipFile zipFile) {
        OpcDaFrameTemplate template = new OpcDaFrameTemplate();
        // Stays null if the row has no device-name column or that cell is blank; null is then
        // passed to the lookup.
        String deviceTemplateName = null;

        // Loops to getLastCellNum, one past the last index, or not at all for an empty header row.
        for (int j = 0; j < headerRow.getLastCellNum(); j++) {
            // Blank or absent cells come back as null, so a column missing its title or value is
            // skipped.
            Cell cell = headerRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = valueRow.getCell(j, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (cell != null && valueCell != null) {
                // the header cell names the field, the value cell in the same column holds its value
                String columnTitle = cell.getStringCellValue();
                // Branches are tried in order and only the first match runs per column; unknown
                // titles are ignored.
                if (columnTitle.equals(AuthAttemptFilter.lookupKey(""))) {
                    template.setId(valueCell.getStringCellValue());
                } else if (columnTitle.equals(Data.lookupText(""))) {
                    deviceTemplateName = valueCell.getStringCellValue();
                } else if (columnTitle.equals(AuthAttemptFilter.lookupKey(""))) {
                    template.setName(valueCell.getStringCellValue());
                } else if (columnTitle.equals("")) {
                    template.setDsc(valueCell.getStringCellValue());
                } else if (columnTitle.equals(AuthAttemptFilter.lookupKey(""))) {
                    // Double cast to int truncates toward zero, e.g. 1.7 becomes 1.
                    template.setScanTimeFactor((int) valueCell.getNumericCellValue());
                } else if (columnTitle.equals(Data.lookupText(""))) {
                    template.setMinutesOffset((int) valueCell.getNumericCellValue());
                } else if (columnTitle.equals(Data.lookupText(""))) {
                    // getBooleanCellValue needs a boolean cell; POI throws IllegalStateException
                    // on a text cell such as TRUE typed as text.
                    template.setIsReadable(valueCell.getBooleanCellValue());
                } else if (columnTitle.equals(AuthAttemptFilter.lookupKey(""))) {
                    template.setIsWritable(valueCell.getBooleanCellValue());
                } else if (columnTitle.equals(Data.lookupText(""))) {
                    // The double is narrowed to float, so values keep only about seven significant
                    // digits.
                    template.setPercentDeadband((float) valueCell.getNumericCellValue());
                }
            }
        }

        // Resolved after the loop so the column order in the sheet does not matter; whatever the
        // lookup returns for the name, including for null, is stored unchanged.
        template.setDevice(templateService.getDeviceTemplateByName(deviceTemplateName));
        return template;
    }
}
