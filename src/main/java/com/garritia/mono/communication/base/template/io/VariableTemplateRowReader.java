/*
 * Turns one spreadsheet row into a variable template. The text of each header cell is matched
 * against a fixed set of known column names, and the value cell in the same position is read with
 * the matching type and stored on a fresh template. Headers that match none of the names go to the
 * subclass through applyExtraColumn. The device template name, the frame name and the two
 * expression names are only collected during the loop, and afterwards the services turn them into
 * objects, with the frame looked up under the id of the device template that was found.
 */
package com.garritia.mono.communication.base.template.io;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.template.services.AbstractDeviceTemplateService;
import com.garritia.mono.communication.base.template.services.AbstractFrameTemplateService;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.config.SecurityConfig;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.project.model.ProjectLocationDto;
import com.garritia.mono.shared.util.StringHelper;

import java.util.zip.ZipFile;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * Lombok generates a protected constructor that takes the three final fields in declaration order:
 * expression service, device template service, frame template service. Subclasses pass them on
 * through super.
 */
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class VariableTemplateRowReader<TDeviceTemplate extends DeviceTemplate<TFrameTemplate>,
        TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>,
        TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>,
        TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>>
        extends AbstractSheetExtractor<TVariableTemplate> {

    /**
     * Used only after the loop, to turn the value expression and log expression names into
     * expression objects.
     */
    protected final ExpressionService expressionService;
    /**
     * Resolves the device template name collected from the row.
     */
    protected final AbstractDeviceTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> deviceTemplateService;
    /**
     * Resolves the frame name under the id of the device template that was found.
     */
    protected final AbstractFrameTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> frameTemplateService;

    /**
     * Called once at the start of every mapRow, so each row must get a new instance. Fields with
     * no matching non-blank cell keep whatever this instance starts with.
     */
    protected abstract TVariableTemplate createVariableTemplate();

    /**
     * Receives the header text and the non-blank value cell for every column whose header is not
     * one of the known names. The cell may hold any type, so the implementation must read it
     * accordingly.
     */
    protected abstract void applyExtraColumn(TVariableTemplate variableTemplate, String columnName, Cell cell);

    @Override
    protected TVariableTemplate mapRow(Row headerRow, Row values, ZipFile zipFile) {
        TVariableTemplate variableTemplate = this.createVariableTemplate();
        // These four names are held until the loop ends, because resolving them needs the
        // services, and the frame lookup needs the device template to be found first.
        String deviceTemplateName = null;
        String frameName = null;
        String valueExpressionString = null;
        String logExpressionString = null;

        // POI's getLastCellNum is one past the last cell index of the header, or -1 for a row with
        // no cells, and then the loop does not run. Value cells to the right of the last header
        // are never read.
        for (int i = 0; i < headerRow.getLastCellNum(); i++) {
            // With RETURN_BLANK_AS_NULL, missing and blank cells both come back as null. A blank
            // header or a blank value therefore skips the column entirely, setting no field and
            // not calling applyExtraColumn.
            Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell value = values.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);

            if (headerCell == null || value == null) {
                continue;
            }

            // resolve the header name to a column index; -1 is handed to applyExtraColumn
            String columnName = headerCell.getStringCellValue();
            int column = -1;
            // The hash code only narrows the header to one candidate name, and the equals check
            // confirms it, so a different header that shares the hash keeps -1. The numbers 0 to
            // 30 are internal codes for the fields below, not sheet positions, so the known
            // columns may appear in any order in the sheet.
            switch (columnName.hashCode()) {
                case -2015616814:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 27;
                    }
                    break;
                case -2000456827:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 22;
                    }
                    break;
                case -1837723271:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 21;
                    }
                    break;
                case -1696199183:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 30;
                    }
                    break;
                case -1555312055:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 13;
                    }
                    break;
                case -1317882289:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 19;
                    }
                    break;
                case -1222595350:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 9;
                    }
                    break;
                case -1146699634:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 28;
                    }
                    break;
                case -1065244697:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 20;
                    }
                    break;
                case -970813859:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 18;
                    }
                    break;
                case -676264047:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 10;
                    }
                    break;
                case -590827098:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 8;
                    }
                    break;
                case -590512572:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 7;
                    }
                    break;
                case -590310669:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 6;
                    }
                    break;
                case -585779540:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 29;
                    }
                    break;
                case -529895820:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 11;
                    }
                    break;
                case 2363:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 0;
                    }
                    break;
                case 69012:
                    if (columnName.equals("")) {
                        column = 4;
                    }
                    break;
                case 2105869:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 5;
                    }
                    break;
                case 2420395:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 3;
                    }
                    break;
                case 2641316:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 14;
                    }
                    break;
                case 16435483:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 12;
                    }
                    break;
                case 50766524:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 24;
                    }
                    break;
                case 65662485:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 1;
                    }
                    break;
                case 489169436:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 26;
                    }
                    break;
                case 766522745:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 17;
                    }
                    break;
                case 766837271:
                    if (columnName.equals(ProjectLocationDto.decode(""))) {
                        column = 16;
                    }
                    break;
                case 1351377366:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 25;
                    }
                    break;
                case 1522031895:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 23;
                    }
                    break;
                case 1663626654:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 2;
                    }
                    break;
                case 2019237590:
                    if (columnName.equals(SecurityConfig.decode(""))) {
                        column = 15;
                    }
                    break;
                default:
                    break;
            }

            // Each code reads the cell with one fixed POI getter. POI throws IllegalStateException
            // when the cell holds another type, for example a number in a text column or the text
            // TRUE in a boolean column, and that exception propagates out of mapRow.
            switch (column) {
                case 0:
                    variableTemplate.setId(value.getStringCellValue());
                    break;
                case 1:
                    // Only held here. The device template is looked up by this name after the
                    // loop.
                    deviceTemplateName = value.getStringCellValue();
                    break;
                case 2:
                    frameName = value.getStringCellValue();
                    break;
                case 3:
                    variableTemplate.setName(value.getStringCellValue());
                    break;
                case 4:
                    variableTemplate.setDsc(value.getStringCellValue());
                    break;
                case 5:
                    variableTemplate.setCode(value.getStringCellValue());
                    break;
                case 6:
                    variableTemplate.setValueExpressionType(ValueExpressionType.fromValue(value.getStringCellValue()));
                    break;
                case 7:
                    // Stored as a name and resolved to an expression after the loop, and only if
                    // it has text.
                    valueExpressionString = value.getStringCellValue();
                    break;
                case 8:
                    variableTemplate.setValueExpressionCode(value.getStringCellValue());
                    break;
                case 9:
                    // The numeric codes 9 to 12 and 19 to 23 store the cell's double as it is,
                    // with no rounding.
                    variableTemplate.setRawZeroScale(value.getNumericCellValue());
                    break;
                case 10:
                    variableTemplate.setRawFullScale(value.getNumericCellValue());
                    break;
                case 11:
                    variableTemplate.setEngZeroScale(value.getNumericCellValue());
                    break;
                case 12:
                    variableTemplate.setEngFullScale(value.getNumericCellValue());
                    break;
                case 13:
                    // The double is truncated toward zero to an int and then narrowed to short, so
                    // 2.9 becomes 2. An int outside the short range wraps, so 70000 becomes 4464.
                    variableTemplate.setFractionalDigitCount((short) (int) value.getNumericCellValue());
                    break;
                case 14:
                    variableTemplate.setUnit(value.getStringCellValue());
                    break;
                case 15:
                    variableTemplate.setLogType(LogType.fromValue(value.getStringCellValue()));
                    break;
                case 16:
                    logExpressionString = value.getStringCellValue();
                    break;
                case 17:
                    variableTemplate.setLogExpressionCode(value.getStringCellValue());
                    break;
                case 18:
                    // The cast truncates toward zero, so 1500.7 becomes 1500. NaN becomes 0, and
                    // values beyond the int range clamp to Integer.MIN_VALUE or Integer.MAX_VALUE.
                    variableTemplate.setLogPeriod((int) value.getNumericCellValue());
                    break;
                case 19:
                    variableTemplate.setLogThreshold(value.getNumericCellValue());
                    break;
                case 20:
                    variableTemplate.setLogMinValue(value.getNumericCellValue());
                    break;
                case 21:
                    variableTemplate.setLogMaxValue(value.getNumericCellValue());
                    break;
                case 22:
                    variableTemplate.setSetMinValue(value.getNumericCellValue());
                    break;
                case 23:
                    variableTemplate.setSetMaxValue(value.getNumericCellValue());
                    break;
                case 24:
                    // The boolean codes need a real boolean cell. POI does not convert text or
                    // numbers here.
                    variableTemplate.setIsActive(value.getBooleanCellValue());
                    break;
                case 25:
                    variableTemplate.setIsWritable(value.getBooleanCellValue());
                    break;
                case 26:
                    variableTemplate.setIsPulseOn(value.getBooleanCellValue());
                    break;
                case 27:
                    variableTemplate.setIsPulseOff(value.getBooleanCellValue());
                    break;
                case 28:
                    // The durations use the same truncating int cast as the log period.
                    variableTemplate.setPulseOnDuration((int) value.getNumericCellValue());
                    break;
                case 29:
                    variableTemplate.setPulseOffDuration((int) value.getNumericCellValue());
                    break;
                case 30:
                    variableTemplate.setKeepLastValues(value.getBooleanCellValue());
                    break;
                default:
                    // Reached for code -1, which covers any header that is not among the known
                    // names. The header text is passed exactly as it appears in the sheet.
                    this.applyExtraColumn(variableTemplate, headerCell.getStringCellValue(), value);
                    break;
            }
        }

        // The lookups run once, after every cell has been read, so the device and frame columns
        // may appear anywhere in the row. The device template's id is read at once, so the row
        // needs a device template that the service finds. If the device column was blank, null is
        // passed as the name.
        DeviceTemplate deviceTemplate = deviceTemplateService.findDeviceTemplate(deviceTemplateName);
        // The frame name is looked up only within the id of the device template found above, not
        // across all device templates.
        variableTemplate.setFrame(frameTemplateService.findFrameTemplate(deviceTemplate.getId(), frameName));
        // Expression names are resolved only when they contain text. Otherwise the expression
        // keeps the value that createVariableTemplate gave it.
        if (StringHelper.hasText(valueExpressionString)) {
            variableTemplate.setValueExpression(expressionService.getExistingExpressionByName(valueExpressionString));
        }
        // The log expression follows the same rule: it is resolved by name only when the log
        // expression cell had text.
        if (StringHelper.hasText(logExpressionString)) {
            variableTemplate.setLogExpression(expressionService.getExistingExpressionByName(logExpressionString));
        }

        return variableTemplate;
    }
}
