/*
 * Turns one spreadsheet row into a variable template by pairing each value cell with the header
 * cell at the same index in a header row. Each header text is mapped to one of 31 fixed column
 * indexes, and that index picks the setter and whether the cell is read as text, number or
 * boolean. Headers that match no index are handed to handleUnknownColumn so a subclass can handle
 * its own columns. Device, frame and expression names are only collected during the cell loop and
 * are resolved once the whole row is read, through the template service and the expression
 * service.
 */
package com.garritia.mono.communication.base.template.export;

import com.garritia.mono.communication.base.status.LogType;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.template.model.DeviceTemplate;
import com.garritia.mono.communication.base.template.model.FrameTemplate;
import com.garritia.mono.communication.base.template.model.VariableTemplate;
import com.garritia.mono.communication.base.template.service.AbstractTemplateService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;
import com.garritia.mono.shared.util.TextUtils;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Row.MissingCellPolicy;

/**
 * Base class for variable template importers
 *
 * @param <TDeviceTemplate>   the type of the device template
 * @param <TFrameTemplate>    the type of the frame template
 * @param <TVariableTemplate> the type of the variable template
 * @param <TConnection>       the type of the connection
 * @param <TDevice>           the type of the device
 * @param <TFrame>            the type of the frame
 * @param <TVariable>         the type of the variable
 */
public abstract class AbstractVariableTemplateImporter<TDeviceTemplate extends DeviceTemplate<TFrameTemplate>, TFrameTemplate extends FrameTemplate<TDeviceTemplate, TVariableTemplate>, TVariableTemplate extends VariableTemplate<TFrameTemplate, TDeviceTemplate>, TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>>
        extends AbstractSheetExtractor<TVariableTemplate> {

    /**
     * Resolves the value and log expression names read from the row into existing expression
     * objects after the cell loop.
     */
    protected final ExpressionService expressionService;

    /**
     * Finds the device template named in the row and then, by that device's id, the frame template
     * the variable is attached to.
     */
    protected final AbstractTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> templateService;

    protected AbstractVariableTemplateImporter(ExpressionService expressionService,
                                               AbstractTemplateService<TDeviceTemplate, TFrameTemplate, TVariableTemplate, TConnection, TDevice, TFrame, TVariable> templateService) {
        this.expressionService = expressionService;
        this.templateService = templateService;
    }

    /**
     * Called once at the start of every parseRow; the returned object receives all the row's
     * values, so each row needs a fresh instance.
     */
    protected abstract TVariableTemplate newVariableTemplate();

    /**
     * Gets every non-blank cell whose header text matched none of the known columns, along with
     * that header text. It runs inside the cell loop, before the frame and expressions are
     * resolved, so those are not yet set on the variable when it is called.
     */
    protected abstract void handleUnknownColumn(TVariableTemplate variable, String headerText, Cell cell);

    /**
     * Reads the header row and value row side by side, fills the template cell by cell, then
     * attaches the frame and expressions. The zip argument is not used here.
     */
    @Override
    protected TVariableTemplate parseRow(Row templateRow, Row variableTemplateRow, ZipFile zip) {
        TVariableTemplate variable = newVariableTemplate();
        // These names are held back until after the loop, so the lookups work whatever order the
        // columns appear in.
        String deviceName = null;
        String frameName = null;
        String valueExpressionName = null;
        String logExpressionName = null;
        // The bound comes from the header row, so value cells to the right of the last header cell
        // are never read. POI's getLastCellNum is one past the last index and is -1 for a row with
        // no cells, in which case the loop does not run.
        for (int i = 0; i < templateRow.getLastCellNum(); i++) {
            // With RETURN_BLANK_AS_NULL, missing and blank cells both come back as null. Skipping
            // them leaves that field as newVariableTemplate created it and leaves any held name
            // null.
            Cell headerCell = templateRow.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = variableTemplateRow.getCell(i, MissingCellPolicy.RETURN_BLANK_AS_NULL);
            if (headerCell == null || valueCell == null)
                continue;
            // Header cells must hold text; POI throws if getStringCellValue is called on a numeric
            // or boolean cell.
            String headerText = headerCell.getStringCellValue();
            // Map the header text to a column index: hash first, then exact value
            int column = -1;
            // The equals check after each hash match guards against a different header that
            // happens to share the hash. Such a header leaves column at -1 and falls through to
            // handleUnknownColumn, just like a header whose hash matches no case.
            switch (headerText.hashCode()) {
                case -2015616814:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 27;
                    break;
                case -2000456827:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 22;
                    break;
                case -1837723271:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 21;
                    break;
                case -1696199183:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 30;
                    break;
                case -1555312055:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 13;
                    break;
                case -1317882289:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 19;
                    break;
                case -1222595350:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 9;
                    break;
                case -1146699634:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 28;
                    break;
                case -1065244697:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 20;
                    break;
                case -970813859:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 18;
                    break;
                case -676264047:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 10;
                    break;
                case -590827098:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 8;
                    break;
                case -590512572:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 7;
                    break;
                case -590310669:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 6;
                    break;
                case -585779540:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 29;
                    break;
                case -529895820:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 11;
                    break;
                case 2363:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 0;
                    break;
                case 69012:
                    if (headerText.equals(""))
                        column = 4;
                    break;
                case 2105869:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 5;
                    break;
                case 2420395:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 3;
                    break;
                case 2641316:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 14;
                    break;
                case 16435483:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 12;
                    break;
                case 50766524:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 24;
                    break;
                case 65662485:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 1;
                    break;
                case 489169436:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 26;
                    break;
                case 766522745:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 17;
                    break;
                case 766837271:
                    if (headerText.equals(MqttSetValueRequestSummary.decode("")))
                        column = 16;
                    break;
                case 1351377366:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 25;
                    break;
                case 1522031895:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 23;
                    break;
                case 1663626654:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 2;
                    break;
                case 2019237590:
                    if (headerText.equals(SetValueRequest.decode("")))
                        column = 15;
                    break;
                default:
                    break;
            }
            // Text columns read getStringCellValue, numeric columns getNumericCellValue and flag
            // columns getBooleanCellValue. POI throws when the cell holds a different type, for
            // example a number typed as text in a numeric column.
            switch (column) {
                case 0:
                    variable.setId(valueCell.getStringCellValue());
                    break;
                case 1:
                    deviceName = valueCell.getStringCellValue();
                    break;
                case 2:
                    frameName = valueCell.getStringCellValue();
                    break;
                case 3:
                    variable.setName(valueCell.getStringCellValue());
                    break;
                case 4:
                    variable.setDsc(valueCell.getStringCellValue());
                    break;
                case 5:
                    variable.setCode(valueCell.getStringCellValue());
                    break;
                case 6:
                    variable.setValueExpressionType(ValueExpressionType.fromString(valueCell.getStringCellValue()));
                    break;
                case 7:
                    valueExpressionName = valueCell.getStringCellValue();
                    break;
                case 8:
                    variable.setValueExpressionCode(valueCell.getStringCellValue());
                    break;
                case 9:
                    variable.setRawZeroScale(valueCell.getNumericCellValue());
                    break;
                case 10:
                    variable.setRawFullScale(valueCell.getNumericCellValue());
                    break;
                case 11:
                    variable.setEngZeroScale(valueCell.getNumericCellValue());
                    break;
                case 12:
                    variable.setEngFullScale(valueCell.getNumericCellValue());
                    break;
                case 13:
                    // The double is narrowed to short by truncating toward zero, so 2.9 becomes 2.
                    // Values beyond the short range wrap: 40000.0 becomes -25536.
                    variable.setFractionalDigitCount((short) valueCell.getNumericCellValue());
                    break;
                case 14:
                    variable.setUnit(valueCell.getStringCellValue());
                    break;
                case 15:
                    variable.setLogType(LogType.fromString(valueCell.getStringCellValue()));
                    break;
                case 16:
                    logExpressionName = valueCell.getStringCellValue();
                    break;
                case 17:
                    variable.setLogExpressionCode(valueCell.getStringCellValue());
                    break;
                case 18:
                    // The cast drops the fraction, so 12.9 becomes 12, and values beyond the int
                    // range are clamped to Integer.MAX_VALUE or Integer.MIN_VALUE. The two pulse
                    // durations below are converted the same way.
                    variable.setLogPeriod((int) valueCell.getNumericCellValue());
                    break;
                case 19:
                    variable.setLogThreshold(valueCell.getNumericCellValue());
                    break;
                case 20:
                    variable.setLogMinValue(valueCell.getNumericCellValue());
                    break;
                case 21:
                    variable.setLogMaxValue(valueCell.getNumericCellValue());
                    break;
                case 22:
                    variable.setSetMinValue(valueCell.getNumericCellValue());
                    break;
                case 23:
                    variable.setSetMaxValue(valueCell.getNumericCellValue());
                    break;
                case 24:
                    // Flag columns must be real boolean cells; text such as "true" is not
                    // converted.
                    variable.setIsActive(valueCell.getBooleanCellValue());
                    break;
                case 25:
                    variable.setIsWritable(valueCell.getBooleanCellValue());
                    break;
                case 26:
                    variable.setIsPulseOn(valueCell.getBooleanCellValue());
                    break;
                case 27:
                    variable.setIsPulseOff(valueCell.getBooleanCellValue());
                    break;
                case 28:
                    variable.setPulseOnDuration((int) valueCell.getNumericCellValue());
                    break;
                case 29:
                    variable.setPulseOffDuration((int) valueCell.getNumericCellValue());
                    break;
                case 30:
                    variable.setKeepLastValues(valueCell.getBooleanCellValue());
                    break;
                default:
                    // Passes the raw header text so the subclass can do its own matching on it.
                    handleUnknownColumn(variable, headerCell.getStringCellValue(), valueCell);
                    break;
            }
        }

        // Runs only after every cell has been read. deviceName is still null here if the row had
        // no non-blank cell under the device header, and the frame lookup needs the returned
        // device's id.
        DeviceTemplate device = this.templateService.getDeviceTemplateByName(deviceName);
        variable.setFrame(this.templateService.getFrameTemplateByDeviceAndName(device.getId(),
                frameName));
        // Expressions are looked up only when TextUtils.hasText accepts the name, so an absent
        // name leaves the expression unset. The expression code columns are stored separately and
        // do not affect this lookup.
        if (TextUtils.hasText(valueExpressionName))
            variable.setValueExpression(this.expressionService.getExistingExpressionByName(valueExpressionName));
        // Same rule as for the value expression, applied to the log expression name.
        if (TextUtils.hasText(logExpressionName))
            variable.setLogExpression(this.expressionService.getExistingExpressionByName(logExpressionName));
        return variable;
    }
}
