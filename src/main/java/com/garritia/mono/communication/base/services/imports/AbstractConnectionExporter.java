/*
 * Exports devices and their frames into two workbook sheets, one for devices and one for frames,
 * for a protocol that a subclass picks through the type parameters. The constructor builds default
 * column maps, each keyed by header text with a function that reads one cell from a device or
 * frame. exportItems loads devices for one project or for all projects, gathers their frames, and
 * passes both lists to ExcelUtils, using the sheet names and column maps that subclasses return.
 * The static helpers turn an encoded string back into text.
 */
package com.garritia.mono.communication.base.services.imports;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.services.AbstractConnectionService;
import com.garritia.mono.mail.model.MailerWithSettings;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.sms.model.dataport.StringValueHolder;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Exports the devices and frames of connections to an Excel Workbook.
 */
public abstract class AbstractConnectionExporter<TConnection extends Connection<TDevice>, TDevice extends Device<TConnection, TFrame>, TFrame extends Frame<TDevice, TVariable>, TVariable extends Variable<TFrame, TDevice, TConnection>, TConnectionService extends AbstractConnectionService<TConnection, TDevice, TFrame, TVariable>> {

    /**
     * Source of the devices; its type parameters tie it to the same connection, device, frame and
     * variable types as the exporter.
     */
    protected final TConnectionService connectionService;
    /**
     * Default device columns. The project and connection columns follow
     * device.getConnection().getProject(), so each link must be non-null when the sheet is
     * written, or the function throws NullPointerException.
     */
    protected final Map<String, Function<TDevice, Object>> deviceColumns;
    /**
     * Default frame columns. They reach the project through frame.getDevice().getConnection(), so
     * a frame needs a device with a connection when it is exported.
     */
    protected final Map<String, Function<TFrame, Object>> frameColumns;

    protected AbstractConnectionExporter(TConnectionService connectionService) {
        this.connectionService = connectionService;
        // ImmutableMap keeps entries in insertion order. Its builder throws
        // IllegalArgumentException from build() on a repeated key, so each header text must be
        // distinct.
        this.deviceColumns = ImmutableMap.<String, Function<TDevice, Object>>builder()
                .put(MailerWithSettings.m_jl(""), Device::getId)
                .put(StringValueHolder.m_Ie(""),
                        device -> device.getConnection().getProject().getName())
                .put(MailerWithSettings.m_jl(""),
                        device -> device.getConnection().getName())
                .put(StringValueHolder.m_Ie(""), Device::getName)
                .put("", Device::getDsc)
                .build();
        this.frameColumns = ImmutableMap.<String, Function<TFrame, Object>>builder()
                .put(MailerWithSettings.m_jl(""), BaseModel::getId)
                .put(StringValueHolder.m_Ie(""),
                        frame -> frame.getDevice().getConnection().getProject().getName())
                .put(MailerWithSettings.m_jl(""),
                        frame -> frame.getDevice().getConnection().getName())
                .put(StringValueHolder.m_Ie(""),
                        frame -> frame.getDevice().getName())
                .put(MailerWithSettings.m_jl(""), Frame::getName)
                .put("", Frame::getDsc)
                .put(StringValueHolder.m_Ie(""), Frame::getMinutesOffset)
                .put(MailerWithSettings.m_jl(""), Frame::getScanTimeFactor)
                .put(StringValueHolder.m_Ie(""), Frame::getIsReadable)
                .put(MailerWithSettings.m_jl(""), Frame::getIsWritable)
                .build();
    }

    /**
     * exportItems reads frame columns through this getter, not the field, so a subclass decides
     * which map is used.
     */
    protected abstract Map<String, Function<TFrame, Object>> getFrameColumns();

    /**
     * exportItems reads device columns through this getter rather than the deviceColumns field.
     */
    protected abstract Map<String, Function<TDevice, Object>> getDeviceColumns();

    protected abstract String getConnectionSheetName();

    protected abstract String getFrameSheetName();

    /**
     * Spring Security checks the authority before the method body runs, but only on calls that go
     * through the Spring proxy. Calling this from inside the same bean skips the check.
     */
    @PreAuthorize("hasAuthority('EXPORT_CONNECTION_ITEMS')")
    public void exportItems(Workbook workbook, String projectId, boolean showColumnHeader) {
        // A null projectId exports devices from every project; any other value limits the export
        // to that project.
        var devices = projectId == null ? this.connectionService.findAllDevices() :
                this.connectionService.findDevicesByProjectId(projectId);
        // Frames come from the loaded devices, so the frame sheet covers exactly the devices on
        // the device sheet, in device order. For example, devices A with frames a1 and a2, then B
        // with b1, give [a1, a2, b1]. No devices gives an empty list.
        var frames = devices.stream().flatMap(device ->
                device.getFrames().stream()).collect(Collectors.toList());

        // The device sheet is written before the frame sheet, and both go into the same workbook.
        ExcelUtils.writeExcelSheet(workbook, getConnectionSheetName(), devices,
                getDeviceColumns(), showColumnHeader);
        ExcelUtils.writeExcelSheet(workbook, getFrameSheetName(), frames,
                getFrameColumns(), showColumnHeader);
    }

    // Decodes a string by XOR-ing its characters, from the last one backwards, with two alternating keys.
    public static String m_hq(Object encoded) {
        int unusedMask = (-(-3) ^ -(-5)) << -(-3);
        // A non-String argument throws ClassCastException here, and a null argument throws
        // NullPointerException on the next line.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = (5 >> 1 ^ -(-5)) << -(-4) ^ -(-4) << -(-1);
        // 5 >> 2 is 1, so decoding starts at the last character.
        int index = length - (5 >> 2);
        int firstKey = -(-3) ^ -(-5);
        // Keys alternate backwards from the end. For length 3, index 2 uses firstKey, index 1 uses
        // secondKey and index 0 uses firstKey. For an even length, the first character gets
        // secondKey.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            // Stops once an odd number of characters has been handled, so charAt never gets a
            // negative index.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        // The result has the same length as the input, and an empty input gives an empty string.
        return new String(chars);
    }

    /**
     * decode, decodeString and decodeText all delegate to LoggedVariableValueList.xorDecode with
     * the same argument, so they return the same result.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
