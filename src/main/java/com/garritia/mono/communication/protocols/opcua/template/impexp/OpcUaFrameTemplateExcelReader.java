/*
 * Builds one OpcUaFrameTemplate from a spreadsheet row by pairing each value cell with the title
 * cell in the same column of a header row. Recognised titles fill fields of a new template. One
 * column is held back as the name of a device template. Once all columns are read, that name is
 * resolved through OpcUaTemplateService and the result is attached as the frame's device.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService;
import com.garritia.mono.config.SwaggerConfig;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.mail.restcontrollers.MailController;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.stereotype.Component;

@Component
public class OpcUaFrameTemplateExcelReader extends AbstractSheetExtractor<OpcUaFrameTemplate> {

    /**
     * Used only after the column loop, to turn the device template name into a device template
     * object.
     */
    private final OpcUaTemplateService templateService;

    /**
     * <p>Constructor for OpcUaFrameTemplateExcelReader.</p>
     *
     * @param templateService a {@link com.garritia.mono.communication.protocols.opcua.template.service.OpcUaTemplateService} object.
     */
    public OpcUaFrameTemplateExcelReader(OpcUaTemplateService templateService) {
        this.templateService = templateService;
    }

    /** {@inheritDoc} */
    @Override
    protected OpcUaFrameTemplate parseRow(Row rowTitle, Row rowValue, ZipFile xlsxFile) {
        OpcUaFrameTemplate template = new OpcUaFrameTemplate();
        // Stays null unless a matching column with a non-blank value is found, so the lookup below
        // still runs with null in that case.
        String deviceTemplateName = null;
        // The header row sets the width; value cells beyond the last title are not read, and an
        // empty header row leaves every field at its default.
        for (int cellIndex = 0; cellIndex < rowTitle.getLastCellNum(); cellIndex++) {
            Cell titleCell = rowTitle.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = rowValue.getCell(cellIndex, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            // Missing and blank cells come back as null under RETURN_BLANK_AS_NULL, so an empty
            // value never clears a field.
            if (titleCell == null || valueCell == null) {
                continue;
            }
            String key = titleCell.getStringCellValue();

            // column titles are matched by hash first, then by the exact title
            switch (key.hashCode()) {
                case 2363:
                    // The hash case only narrows the match; equals against the decoded title makes
                    // the final choice.
                    if (key.equals(MailController.decode(""))) {
                        template.setId(valueCell.getStringCellValue());
                    }
                    break;
                case 65662485:
                    if (key.equals(SwaggerConfig.decode(""))) {
                        // Only the name is kept here, because resolving it is a service call made
                        // once after the loop, whatever column the name sits in.
                        deviceTemplateName = valueCell.getStringCellValue();
                    }
                    break;
                case 2420395:
                    if (key.equals(MailController.decode(""))) {
                        template.setName(valueCell.getStringCellValue());
                    }
                    break;
                case 69012:
                    if (key.equals("")) {
                        template.setDsc(valueCell.getStringCellValue());
                    }
                    break;
                case 2480197:
                    if (key.equals(MailController.decode(""))) {
                        template.setPath(valueCell.getStringCellValue());
                    }
                    break;
                case 764687615:
                    if (key.equals(SwaggerConfig.decode(""))) {
                        // The cell's double is narrowed to int, cutting fractions (3.7 becomes 3);
                        // a text cell makes POI throw.
                        template.setScanTimeFactor((int) valueCell.getNumericCellValue());
                    }
                    break;
                case 572522292:
                    if (key.equals(SwaggerConfig.decode(""))) {
                        template.setMinutesOffset((int) valueCell.getNumericCellValue());
                    }
                    break;
                case -1964162522:
                    if (key.equals(MailController.decode(""))) {
                        // getBooleanCellValue throws for a text or numeric cell, so these columns
                        // must hold spreadsheet booleans.
                        template.setIsReadable(valueCell.getBooleanCellValue());
                    }
                    break;
                case 1351377366:
                    if (key.equals(SwaggerConfig.decode(""))) {
                        template.setIsWritable(valueCell.getBooleanCellValue());
                    }
                    break;
                default:
                    break;
            }
        }

        // One lookup per row, so a sheet of many frames calls the service once per frame. What
        // comes back for an unknown or null name is decided by getDeviceTemplateByName.
        template.setDevice(templateService.getDeviceTemplateByName(deviceTemplateName));
        return template;
    }
}
