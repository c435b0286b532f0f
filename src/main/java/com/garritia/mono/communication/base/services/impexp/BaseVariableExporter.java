/*
 * Writes one protocol's variables to a workbook sheet. It exports every variable when no project
 * id is given, and only that project's variables otherwise. Subclasses name the sheet and choose
 * the columns. The variableColumns map offers a ready column set: its getters read each variable's
 * own fields and the names of its project, connection, device and frame. Static helpers reverse a
 * character XOR that alternates between two keys, or pass their input to
 * LoggedVariableValueList.xorDecode.
 */
package com.garritia.mono.communication.base.services.impexp;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.job.scheduler.JobExecutor;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

public abstract class BaseVariableExporter<
        TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>> {

    /**
     * The source of the exported variables. It provides both the all-variables query and the
     * per-project query that exportVariables chooses between.
     */
    protected final AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService;

    protected BaseVariableExporter(AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService) {
        this.variableService = variableService;
    }

    protected abstract String getSheetName();

    /**
     * Maps each header to a getter, and each getter is applied to every exported variable to fill
     * one cell of its row.
     */
    protected abstract Map<String, Function<TVariable, Object>> getColumns();

    @PreAuthorize("hasAuthority('EXPORT_VARIABLES')")
    public void exportVariables(Workbook workbook, String projectId, boolean getHeaders) {
        // A null project id exports all variables; otherwise only the variables of that project
        // are fetched.
        Collection<TVariable> variables = projectId == null ? variableService.getVariables() : variableService.getVariablesByProjectId(projectId);

        ExcelUtils.writeExcelSheet(workbook, getSheetName(), variables, getColumns(), getHeaders);
    }

    /**
     * The argument must be a String. Every character is XORed with one of two keys, chosen by its
     * position counted from the end, so the length is kept. An empty input returns an empty
     * string.
     */
    public static String unscramble(Object input) {
        int k = -(-4) << -(-4) ^ -(-5) << (3 >> 1);
        String scrambled = (String) input;
        int n = scrambled.length();
        char[] out = new char[n];
        int k2 = (-(-2) ^ -(-5)) << -(-3) ^ (-(-3) ^ -(-5));
        // 3 >> 1 is 1, so the walk begins at the last index. For a four-character input, indices 3
        // and 1 use j, while indices 2 and 0 use k2.
        int i = n - (3 >> 1);
        int j = (-(-2) ^ -(-5)) << -(-4) ^ (2 ^ 3);
        // walks the string from the end, alternating the two xor keys
        while (i >= 0) {
            out[i] = (char) (scrambled.charAt(i) ^ j);
            i--;
            // This check covers odd lengths: the final j step leaves i at -1, and without it
            // charAt(-1) would be read.
            if (i < 0) break;
            out[i] = (char) (scrambled.charAt(i) ^ k2);
            i--;
        }
        return new String(out);
    }

    /**
     * The map is ordered by the put calls. The project, connection, device and frame columns read
     * those objects directly, so each exported variable needs them set. The expression-type,
     * value-expression, log-type and log-expression columns give null when the referenced object
     * is absent.
     */
    protected final Map<String, Function<TVariable, Object>> variableColumns = ImmutableMap.<String, Function<TVariable, Object>>builder()
            .put(JobExecutor.unscrambleText(""), BaseModel::getId)
            .put(SetSpaceIdAspect.unscrambleText(""), v -> v.getProject().getName())
            .put(JobExecutor.unscrambleText(""), v -> v.getConnection().getName())
            .put(SetSpaceIdAspect.unscrambleText(""), v -> v.getDevice().getName())
            .put(JobExecutor.unscrambleText(""), v -> v.getFrame().getName())
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getName)
            .put("", Variable::getDsc)
            .put(JobExecutor.unscrambleText(""), Variable::getCode)
            .put(SetSpaceIdAspect.unscrambleText(""), v -> v.getValueExpressionType() != null ? v.getValueExpressionType().getValue() : null)
            .put(JobExecutor.unscrambleText(""), v -> v.getValueExpression() != null ? v.getValueExpression().getName() : null)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getValueExpressionCode)
            .put(JobExecutor.unscrambleText(""), Variable::getRawZeroScale)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getRawFullScale)
            .put(JobExecutor.unscrambleText(""), Variable::getEngZeroScale)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getEngFullScale)
            .put(JobExecutor.unscrambleText(""), Variable::getFractionalDigitCount)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getUnit)
            .put(JobExecutor.unscrambleText(""), v -> v.getLogType() != null ? v.getLogType().getValue() : null)
            .put(SetSpaceIdAspect.unscrambleText(""), v -> v.getLogExpression() != null ? v.getLogExpression().getName() : null)
            .put(JobExecutor.unscrambleText(""), Variable::getLogExpressionCode)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getLogPeriod)
            .put(JobExecutor.unscrambleText(""), Variable::getLogThreshold)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getLogMinValue)
            .put(JobExecutor.unscrambleText(""), Variable::getLogMaxValue)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getSetMinValue)
            .put(JobExecutor.unscrambleText(""), Variable::getSetMaxValue)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getIsActive)
            .put(JobExecutor.unscrambleText(""), Variable::getIsWritable)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getIsPulseOn)
            .put(JobExecutor.unscrambleText(""), Variable::getIsPulseOff)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getPulseOnDuration)
            .put(JobExecutor.unscrambleText(""), Variable::getPulseOffDuration)
            .put(SetSpaceIdAspect.unscrambleText(""), Variable::getKeepLastValues)
            .build();

    /**
     * decodeText and unscrambleText both return LoggedVariableValueList.xorDecode of their input,
     * so they always agree.
     */
    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscrambleText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
