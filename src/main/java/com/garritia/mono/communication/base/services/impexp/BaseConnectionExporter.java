/*
 * Exports connections as one sheet of an Apache POI workbook. It exports the connections of one
 * project, or every connection when no project id is given. A concrete subclass supplies the sheet
 * name and the column map. exportConnections fetches the connections through the injected
 * connection service and passes them, with those columns, to ExcelUtils.writeExcelSheet. The class
 * also has static string helpers: one reverses a character XOR that alternates between two keys,
 * and three hand their input to LoggedVariableValueList.xorDecode.
 */
package com.garritia.mono.communication.base.services.impexp;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.project.services.ProjectStatusService;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

public abstract class BaseConnectionExporter<
        TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>,
        TConnectionService extends AbstractConnectionService<TConnection, TDevice, TFrame, TVariable>> {

    protected abstract String getSheetName();

    /**
     * Each entry pairs a column header with the function that reads that cell's value from a
     * connection. A subclass may return the prepared connectionColumns map here.
     */
    protected abstract Map<String, Function<TConnection, Object>> getColumns();

    /**
     * The argument must be a String, or the cast fails. Each output character is the input
     * character at the same index XORed with one of two keys, so the output is as long as the
     * input. An empty string gives an empty string, because the loop never runs.
     */
    public static String unscramble(Object input) {
        int k1 = -(-1) << -(-3) ^ 5 >> 1;
        String scrambled = (String) input;
        int n = scrambled.length();
        char[] out = new char[n];
        int k2 = -(-2) << -(-3) ^ (-(-3) ^ -(-5));
        // 2 ^ 3 is 1, so the walk starts at the last index and the last character always takes key
        // j. For a three-character input, index 2 uses j, index 1 uses k2 and index 0 uses j
        // again.
        int i = n - (2 ^ 3);
        int j = -(-3) & 5;
        // walks the string from the end, alternating the two xor keys
        while (i >= 0) {
            out[i] = (char) (scrambled.charAt(i) ^ j);
            i--;
            // This check is needed for odd lengths: after the last j step, i is already -1, and
            // reading charAt(-1) would throw.
            if (i < 0) break;
            out[i] = (char) (scrambled.charAt(i) ^ k2);
            i--;
        }
        return new String(out);
    }

    @PreAuthorize("hasAuthority('EXPORT_CONNECTION_ITEMS')")
    public void exportConnections(ZipOutputStream archive, Workbook workbook, String projectId, boolean getHeaders) {
        // A null project id selects every connection; any other value limits the export to that
        // project's connections.
        Collection<TConnection> connections = projectId == null ? connectionService.findAllConnections() : connectionService.findConnectionsByProjectId(projectId);

        // The header flag is passed through unchanged, and the sheet name and columns come from
        // the subclass.
        ExcelUtils.writeExcelSheet(workbook, getSheetName(), connections, getColumns(), getHeaders);
    }

    protected final TConnectionService connectionService;

    /**
     * Built once per instance. ImmutableMap iterates in the order of the put calls, so this order
     * is the order in which the map lists its columns.
     */
    protected final Map<String, Function<TConnection, Object>> connectionColumns = ImmutableMap.<String, Function<TConnection, Object>>builder()
            .put(ProjectStatusService.unscrambleText(""), BaseModel::getId)
            .put(BroadcastController.unscrambleText(""), c -> c.getProject().getName())
            .put(ProjectStatusService.unscrambleText(""), Connection::getName)
            .put("", Connection::getDsc)
            .put(BroadcastController.unscrambleText(""), c -> c.getProtocol().getValue())
            .put(ProjectStatusService.unscrambleText(""), Connection::getIp)
            .put(BroadcastController.unscrambleText(""), Connection::getPort)
            .build();

    protected BaseConnectionExporter(TConnectionService connectionService) {
        this.connectionService = connectionService;
    }

    /**
     * decode, decodeMessage and decodeString are identical delegates, so all three return the same
     * result for the same input.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeMessage(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }
}
