/*
 * Builds one Dnp3FrameTemplate from a spreadsheet row by matching each data cell to the header
 * text in its column and calling the setter for that header. One column holds the name of the
 * owning device template. That name is kept aside while the columns are scanned and resolved
 * through Dnp3TemplateService only after the loop, so the frame gets its device link once. Blank
 * or missing cells and unknown headers are skipped. Numbers are cut to int except the deadband,
 * which stays a double.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.protocols.dnp3.template.services.Dnp3TemplateService;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.enums.Dnp3FrameType;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.settings.service.IpFilterSettingsService;
import com.garritia.mono.user.restcontrollers.RoleController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Dnp3FrameTemplateImporter extends AbstractSheetExtractor<Dnp3FrameTemplate> {

    /**
     * Spring field injection supplies the service used for the device lookup at the end of
     * parseRow.
     */
    @Autowired
    Dnp3TemplateService templateService;

    @Override
    protected Dnp3FrameTemplate parseRow(Row headerRow, Row row, ZipFile file) {
        final Dnp3FrameTemplate frameTemplate = new Dnp3FrameTemplate();
        // Stays null unless the device-name column has a value. Resolving it after the loop means
        // that column may sit anywhere in the row.
        String deviceName = null;
        // The expression 5 >> 3 evaluates to 0, so every column up to the header row's last cell
        // is visited.
        for (int columnIndex = 5 >> 3; columnIndex < headerRow.getLastCellNum(); columnIndex++) {
            Cell headerCell = headerRow.getCell(columnIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell cell = row.getCell(columnIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // A blank cell leaves the matching field untouched. A blank device-name cell leaves
            // deviceName null.
            if (headerCell == null || cell == null) {
                continue;
            }

            String key = headerCell.getStringCellValue();

            // header keys are matched by hash code first, then by exact value
            switch (key.hashCode()) {
                case 2363:
                    if (key.equals(RoleController.decode(""))) {
                        frameTemplate.setId(cell.getStringCellValue());
                    }
                    break;
                case 65662485:
                    if (key.equals(IpFilterSettingsService.decode(""))) {
                        // Only the text is stored here; the device is looked up after all columns
                        // are read.
                        deviceName = cell.getStringCellValue();
                    }
                    break;
                case 2420395:
                    if (key.equals(RoleController.decode(""))) {
                        frameTemplate.setName(cell.getStringCellValue());
                    }
                    break;
                case 69012:
                    if (key.equals("")) {
                        frameTemplate.setDsc(cell.getStringCellValue());
                    }
                    break;
                case 2622298:
                    if (key.equals(IpFilterSettingsService.decode(""))) {
                        // The frame type comes from Dnp3FrameType.fromValue applied to the cell
                        // text, which must be a text cell.
                        frameTemplate.setType(Dnp3FrameType.fromValue(cell.getStringCellValue()));
                    }
                    break;
                case 1313751542:
                    if (key.equals(RoleController.decode(""))) {
                        frameTemplate.setStartAddress((int) cell.getNumericCellValue());
                    }
                    break;
                case -1220360021:
                    if (key.equals(IpFilterSettingsService.decode(""))) {
                        // The quantity is truncated to int, so 8.9 becomes 8.
                        frameTemplate.setQuantity((int) cell.getNumericCellValue());
                    }
                    break;
                case 1681999675:
                    if (key.equals(RoleController.decode(""))) {
                        frameTemplate.setEventBufferSize((int) cell.getNumericCellValue());
                    }
                    break;
                case 418602664:
                    if (key.equals(IpFilterSettingsService.decode(""))) {
                        frameTemplate.setPointClass(cell.getStringCellValue());
                    }
                    break;
                case 975914721:
                    if (key.equals(RoleController.decode(""))) {
                        frameTemplate.setStaticVariation(cell.getStringCellValue());
                    }
                    break;
                case 801380301:
                    if (key.equals(IpFilterSettingsService.decode(""))) {
                        frameTemplate.setEventVariation(cell.getStringCellValue());
                    }
                    break;
                case 365407345:
                    if (key.equals(RoleController.decode(""))) {
                        // The deadband is stored as the full double with no truncation, so 0.25
                        // stays 0.25.
                        frameTemplate.setDeadband(cell.getNumericCellValue());
                    }
                    break;
                case 572522292:
                    if (key.equals(IpFilterSettingsService.decode(""))) {
                        frameTemplate.setMinutesOffset((int) cell.getNumericCellValue());
                    }
                    break;
                case 764687615:
                    if (key.equals(RoleController.decode(""))) {
                        frameTemplate.setScanTimeFactor((int) cell.getNumericCellValue());
                    }
                    break;
                case -1964162522:
                    if (key.equals(IpFilterSettingsService.decode(""))) {
                        // Readable and writable flags need boolean cells; POI throws for text or
                        // numeric cells.
                        frameTemplate.setIsReadable(cell.getBooleanCellValue());
                    }
                    break;
                case 1351377366:
                    if (key.equals(RoleController.decode(""))) {
                        frameTemplate.setIsWritable(cell.getBooleanCellValue());
                    }
                    break;
                // Unmatched headers fall through here, so the frame sheet may carry extra columns.
                default:
                    break;
            }
        }

        // One lookup per row, using the last device-name value seen. When the row had no such
        // value, the call receives null and the result depends on findDeviceTemplateByName.
        frameTemplate.setDevice(templateService.findDeviceTemplateByName(deviceName));
        return frameTemplate;
    }
}
