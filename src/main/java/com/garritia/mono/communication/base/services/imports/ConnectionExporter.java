/*
 * Writes connections into a spreadsheet sheet whose name and columns each subclass supplies,
 * behind an authority check. exportConnections fetches either every connection or one project's
 * connections from the connection service. It then hands them, with getSheetName and getColumns,
 * to ExcelUtils.writeExcelSheet. The class also holds static text helpers based on XOR and a fixed
 * header-to-getter map built once in the constructor.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;

import java.util.Collection;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Exports {@link Connection} based data with all the required columns to an excel sheet.
 * Authorizes all the exports by `EXPORT_CONNECTION_ITEMS` authority.
 */
public abstract class ConnectionExporter<TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>,
        TConnectionService extends AbstractConnectionService<TConnection, TDevice, TFrame, TVariable>> {

    /**
     * Set once by the constructor; it is the only source of the rows that get exported.
     */
    protected final TConnectionService connectionService;
    /**
     * Immutable after construction; each entry maps a column header to the function that reads
     * that column's value from a connection.
     */
    protected final Map<String, Function<TConnection, Object>> columnGetters;

    /**
     * Spring Security evaluates this authority before the body runs, so a caller without it gets
     * no sheet written.
     */
    @PreAuthorize("hasAuthority('EXPORT_CONNECTION_ITEMS')")
    public void exportConnections(ZipOutputStream zos, Workbook workbook, String projectId, boolean isZip) {
        // A null projectId exports connections across all projects; any other value limits the
        // rows to that project.
        Collection<TConnection> connections = projectId == null ?
                this.connectionService.findAllConnections() :
                this.connectionService.findConnectionsByProjectId(projectId);

        // The sheet goes into the caller's workbook; isZip is passed to the writer as given.
        ExcelUtils.writeExcelSheet(workbook, getSheetName(), connections, getColumns(), isZip);
    }

    /**
     * Subclasses choose the name of the sheet the rows are written to.
     */
    protected abstract String getSheetName();

    /**
     * Subclasses supply the header-to-getter pairs that become the sheet's columns.
     */
    protected abstract Map<String, Function<TConnection, Object>> getColumns();

    /**
     * The argument is cast to String, so a non-String throws ClassCastException and null fails at
     * length(). The output always has the input's length. Working back from the last index, keys
     * alternate starting with key3: for a 3-char input, index 2 uses 93, index 1 uses 67 and index
     * 0 uses 93. Because XOR is its own inverse, running the result through again gives back the
     * input.
     */
    public static String decodeText(Object value) {
        String text = (String) value;
        int key2 = 67;
        int key3 = 93;
        int nLen = text.length();
        char[] nText = new char[nLen];
        int nCounter = nLen - 1;
        // characters are XOR-ed from the end, alternating between the two keys
        while (nCounter >= 0) {
            nText[nCounter] = (char) (text.charAt(nCounter) ^ key3);
            nCounter--;
            // On odd lengths, index 0 takes key3 and the loop ends here before any key2 step.
            if (nCounter < 0) {
                break;
            }
            nText[nCounter] = (char) (text.charAt(nCounter) ^ key2);
            nCounter--;
        }
        return new String(nText);
    }

    /**
     * ImmutableMap keeps insertion order, so columns follow the order of the put calls. The
     * project and protocol getters dereference those objects, so a connection lacking either
     * throws when that getter runs.
     */
    protected ConnectionExporter(TConnectionService connectionService) {
        this.columnGetters = ImmutableMap.<String, Function<TConnection, Object>>builder()
                .put(SmsSettingsController.decodeString(""), BaseModel::getId)
                .put(GlobalObjectService.decodeString(""), c -> c.getProject().getName())
                .put(SmsSettingsController.decodeString(""), Connection::getName)
                .put("", Connection::getDsc)
                .put(GlobalObjectService.decodeString(""), c -> c.getProtocol().getValue())
                .put(SmsSettingsController.decodeString(""), Connection::getIp)
                .put(GlobalObjectService.decodeString(""), Connection::getPort)
                .build();
        this.connectionService = connectionService;
    }

    /**
     * Delegates to LoggedVariableValueList.xorDecode and returns its result unchanged.
     */
    public static String xorText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
