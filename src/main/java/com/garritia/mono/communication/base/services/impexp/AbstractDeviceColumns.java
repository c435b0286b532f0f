/*
 * Exports one protocol's devices and their frames to two sheets of a workbook. exportDevices loads
 * the devices, either all of them or those of one project, and collects the frames of each device.
 * It then hands each list with its getters to ExcelUtils, devices first. A subclass chooses the
 * sheet names and the column getters. The column maps built here pair header text with the getter
 * that reads the cell value.
 */
package com.garritia.mono.communication.base.services.impexp;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;
import com.garritia.mono.communication.base.services.AbstractDeviceService;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;

/**
 * Writes the devices and the frames of one protocol to their sheets of a workbook.
 */
public abstract class AbstractDeviceColumns<
        TConnection extends Connection<TDevice>,
        TDevice extends Device<TConnection, TFrame>,
        TFrame extends Frame<TDevice, TVariable>,
        TVariable extends Variable<TFrame, TDevice, TConnection>,
        TDeviceService extends AbstractDeviceService<TConnection, TDevice, TFrame, TVariable>> {

    protected final TDeviceService deviceService;

    /**
     * ImmutableMap keeps insertion order, so the columns appear in the order they are put here.
     * Each value reads one cell from a device, with the connection name taken through the device's
     * connection.
     */
    protected final Map<String, Function<TDevice, Object>> deviceColumns = ImmutableMap.<String, Function<TDevice, Object>>builder()
            .put(decode(""), BaseModel::getId)
            .put(decode(""), d -> d.getConnection().getName())
            .put(decode(""), Device::getName)
            .put(decode(""), Device::getDsc)
            .build();

    /**
     * Frame rows carry their owners by name, reached through the device and then its connection.
     * The remaining entries are the frame's own fields.
     */
    protected final Map<String, Function<TFrame, Object>> frameColumns = ImmutableMap.<String, Function<TFrame, Object>>builder()
            .put(decode(""), BaseModel::getId)
            .put(decode(""), f -> f.getDevice().getConnection().getName())
            .put(decode(""), f -> f.getDevice().getName())
            .put(decode(""), Frame::getName)
            .put(decode(""), Frame::getDsc)
            .put(decode(""), Frame::getIsReadable)
            .put(decode(""), Frame::getIsWritable)
            .put(decode(""), Frame::getScanTimeFactor)
            .put(decode(""), Frame::getMinutesOffset)
            .build();

    protected AbstractDeviceColumns(TDeviceService deviceService) {
        this.deviceService = deviceService;
    }

    protected abstract String getDeviceKey();

    protected abstract String getFrameKey();

    protected abstract Map<String, Function<TDevice, Object>> getDeviceGetters();

    protected abstract Map<String, Function<TFrame, Object>> getFrameGetters();

    /**
     * A null projectId exports every device rather than none. Frames are listed device by device
     * in the order the devices came back. getHeaders is passed to both sheet writes unchanged.
     */
    @PreAuthorize("hasAuthority('EXPORT_CONNECTION_ITEMS')")
    public void exportDevices(Workbook workbook, String projectId, boolean getHeaders) {
        List<TDevice> devices = new ArrayList<>(projectId == null ? deviceService.getDevices() : deviceService.getDevicesByProject(projectId));
        List<TFrame> frames = new ArrayList<>();
        devices.forEach(device -> frames.addAll(device.getFrames()));

        ExcelUtils.writeExcelSheet(workbook, getDeviceKey(), devices, getDeviceGetters(), getHeaders);
        ExcelUtils.writeExcelSheet(workbook, getFrameKey(), frames, getFrameGetters(), getHeaders);
    }

    /**
     * decode, decodeKey and unscramble all delegate to the same LoggedVariableValueList.xorDecode
     * call and give the same result for the same input.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeKey(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscramble(String input) { return LoggedVariableValueList.xorDecode(input); }
}
