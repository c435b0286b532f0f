/*
 * Exports a protocol's variables into one workbook sheet. The constructor builds a default column
 * map, keyed by header text, whose functions read each variable's identity, its project,
 * connection, device and frame names, and its scaling, logging, limit, pulse and activity
 * settings. exportVariables loads variables for one project or for all projects and hands them to
 * ExcelUtils with the sheet name and column map that the subclass returns. A static helper turns
 * an encoded string back into text by XOR-ing its characters.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.project.services.DefaultValues;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

public abstract class AbstractVariableExporter<TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>> {

    /**
     * Source of the variables; getVariables returns them all and getVariablesByProjectId returns
     * one project's.
     */
    protected final AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService;
    /**
     * Default variable columns, from header text to a function that extracts one cell value.
     * Columns that name related objects call variable.getProject(), getConnection(), getDevice()
     * or getFrame() without null checks, so those links must be set when the sheet is written.
     */
    protected final Map<String, Function<TVariable, Object>> variableColumns;

    protected AbstractVariableExporter(AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService) {
        this.variableService = variableService;
        // Entries keep insertion order, and build() throws IllegalArgumentException if two keys
        // are equal, so each header text must be unique.
        this.variableColumns = ImmutableMap.<String, Function<TVariable, Object>>builder()
                .put(RunAnimScriptDto.m_wFa(""),
                        BaseModel::getId)
                .put(DefaultValues.m_zH(""),
                        variable -> variable.getProject().getName())
                .put(RunAnimScriptDto.m_wFa(""),
                        variable -> variable.getConnection().getName())
                .put(DefaultValues.m_zH(""),
                        variable -> variable.getDevice().getName())
                .put(RunAnimScriptDto.m_wFa(""),
                        variable -> variable.getFrame().getName())
                .put(DefaultValues.m_zH(""),
                        Variable::getName)
                .put("",
                        Variable::getDsc)
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getCode)
                .put(DefaultValues.m_zH(""),
                        variable -> {
                            // The expression type is optional. Its getValue() is read only when it
                            // is present; otherwise the column function returns null instead of
                            // throwing.
                            if (variable.getValueExpressionType() != null) {
                                return variable.getValueExpressionType().getValue();
                            }
                            return null;
                        })
                .put(RunAnimScriptDto.m_wFa(""),
                        variable -> {
                            // The value expression is optional, so its name is read only when it
                            // is set; otherwise the function returns null.
                            if (variable.getValueExpression() != null) {
                                return variable.getValueExpression().getName();
                            }
                            return null;
                        })
                .put(DefaultValues.m_zH(""),
                        Variable::getValueExpressionCode)
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getRawZeroScale)
                .put(DefaultValues.m_zH(""),
                        Variable::getRawFullScale)
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getEngZeroScale)
                .put(DefaultValues.m_zH(""),
                        Variable::getEngFullScale)
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getFractionalDigitCount)
                .put(DefaultValues.m_zH(""),
                        Variable::getUnit)
                .put(RunAnimScriptDto.m_wFa(""),
                        variable -> {
                            // The log type can be null. The function then returns null rather than
                            // calling getValue() on it.
                            if (variable.getLogType() != null) {
                                return variable.getLogType().getValue();
                            }
                            return null;
                        })
                .put(DefaultValues.m_zH(""),
                        variable -> {
                            // The log expression can be absent. Its name is read only when it is
                            // set, and otherwise null is returned.
                            if (variable.getLogExpression() != null) {
                                return variable.getLogExpression().getName();
                            }
                            return null;
                        })
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getLogExpressionCode)
                .put(DefaultValues.m_zH(""),
                        Variable::getLogPeriod)
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getLogThreshold)
                .put(DefaultValues.m_zH(""),
                        Variable::getLogMinValue)
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getLogMaxValue)
                .put(DefaultValues.m_zH(""),
                        Variable::getSetMinValue)
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getSetMaxValue)
                .put(DefaultValues.m_zH(""),
                        Variable::getIsActive)
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getIsWritable)
                .put(DefaultValues.m_zH(""),
                        Variable::getIsPulseOn)
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getIsPulseOff)
                .put(DefaultValues.m_zH(""),
                        Variable::getPulseOnDuration)
                .put(RunAnimScriptDto.m_wFa(""),
                        Variable::getPulseOffDuration)
                .put(DefaultValues.m_zH(""),
                        Variable::getKeepLastValues)
                .build();
    }

    /**
     * Name of the single sheet that exportVariables writes.
     */
    protected abstract String getVariableSheetName();

    /**
     * The authority is checked by Spring Security before the body runs, on calls that pass through
     * the bean's proxy.
     */
    @PreAuthorize("hasAuthority('EXPORT_VARIABLES')")
    public void exportVariables(Workbook workbook, String projectId, boolean showColumnHeader) {
        // A null projectId exports every variable; a non-null one exports only that project's
        // variables.
        Collection<TVariable> variables = projectId == null
                ? variableService.getVariables()
                : variableService.getVariablesByProjectId(projectId);

        // Columns come from getVariableColumns(), not from the variableColumns field, so a
        // subclass controls which map is written.
        ExcelUtils.writeExcelSheet(workbook, getVariableSheetName(), variables,
                getVariableColumns(), showColumnHeader);
    }

    /**
     * The subclass supplies the map used for the sheet; it may return variableColumns or a
     * different map.
     */
    protected abstract Map<String, Function<TVariable, Object>> getVariableColumns();

    // Decodes a string by XOR-ing its characters, from the last one backwards, with two alternating keys.
    public static String m_zp(Object encoded) {
        int shift = 5 >> 1;
        int maskShift = -(-4);
        int unusedMask = maskShift << maskShift ^ -(-5);
        // The cast throws ClassCastException for a non-String argument, and a null argument fails
        // with NullPointerException on the next line.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = (-(-3) ^ -(-5)) << -(-3) ^ -(-1);
        // 3 & 5 is 1, so index starts at the last character.
        int index = length - (3 & 5);
        int firstKey = -(-5) << -(-4) ^ (shift << shift ^ 3 & 5);
        // Walks backwards with alternating keys. For length 4, indices 3 and 1 use firstKey, and
        // indices 2 and 0 use secondKey.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            // Ends the loop when the count is odd, so index 0 is not read twice and never goes
            // negative.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        // The output has the input's length, and an empty input returns an empty string.
        return new String(chars);
    }

    /**
     * Delegates straight to LoggedVariableValueList.xorDecode.
     */
    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }
}
