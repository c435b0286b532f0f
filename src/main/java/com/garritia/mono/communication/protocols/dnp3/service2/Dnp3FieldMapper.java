/*
 * Describes how DNP3 devices and frames map to spreadsheet columns for the shared device-column
 * base class. Each map starts from the base class's common columns (deviceColumns or frameColumns)
 * and adds DNP3-specific entries whose values are pulled from the object by getter. The base class
 * reads the maps through getDeviceFieldMap and getFrameFieldMap, together with the two sheet
 * names. Both maps are built once per instance as field initializers and cannot change afterward.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.communication.protocols.dnp3.service.DeviceService;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Dnp3FieldMapper extends AbstractDeviceColumns<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable, DeviceService> {

    /**
     * The device service is handed to the base class; Spring can still call this protected
     * constructor reflectively because the class is a component.
     */
    protected Dnp3FieldMapper(DeviceService deviceService) {
        super(deviceService);
    }

    @Override
    protected String getDeviceSheetName() {
        return DeviceGenerationRequest.decode("");
    }

    @Override
    protected Map<String, Function<Dnp3Device, Object>> getDeviceFieldMap() {
        return deviceFieldMap;
    }

    /**
     * Field initializers run after the super call, so deviceColumns from the base class is already
     * set when putAll copies it. ImmutableMap keeps insertion order, so the common columns come
     * before the DNP3 ones whenever the map is iterated.
     */
    private final Map<String, Function<Dnp3Device, Object>> deviceFieldMap =
            ImmutableMap.<String, Function<Dnp3Device, Object>>builder()
                    .putAll(deviceColumns)
                    .put(DeviceGenerationRequest.decode(""), Dnp3Device::getLocalAddress)
                    .put(CheckedAlarm.decode(""), Dnp3Device::getRemoteAddress)
                    .put(DeviceGenerationRequest.decode(""), Dnp3Device::getResponseTimeoutInMs)
                    .put(CheckedAlarm.decode(""), Dnp3Device::getIntegrityScanTime)
                    .put(DeviceGenerationRequest.decode(""), Dnp3Device::getScanType)
                    .put(CheckedAlarm.decode(""), Dnp3Device::getEventScanTime)
                    .put(DeviceGenerationRequest.decode(""), Dnp3Device::getDisableUnsolicitedOnStartup)
                    .put(CheckedAlarm.decode(""), Dnp3Device::getUnsolicitedEventsFlag)
                    .put(DeviceGenerationRequest.decode(""), Dnp3Device::getStartupIntegrityFlag)
                    .put(CheckedAlarm.decode(""), Dnp3Device::getIntegrityOnEventOverflowIIN)
                    .put(DeviceGenerationRequest.decode(""), Dnp3Device::getMaxControlsPerRequest)
                    .put(CheckedAlarm.decode(""), Dnp3Device::getSelectTimeoutInMs)
                    .put(DeviceGenerationRequest.decode(""), Dnp3Device::getSolConfirmTimeoutInMs)
                    .put(CheckedAlarm.decode(""), Dnp3Device::getUnsolRetryTimeout)
                    .build();

    @Override
    protected Map<String, Function<Dnp3Frame, Object>> getFrameFieldMap() {
        return frameFieldMap;
    }

    @Override
    protected String getFrameSheetName() {
        return CheckedAlarm.decode("");
    }

    /**
     * Built the same way as the device map. The type column stores the enum's getValue result
     * rather than the enum itself, so a frame's type has to be non-null when this column is read.
     */
    private final Map<String, Function<Dnp3Frame, Object>> frameFieldMap =
            ImmutableMap.<String, Function<Dnp3Frame, Object>>builder()
                    .putAll(frameColumns)
                    .put(DeviceGenerationRequest.decode(""), frame -> frame.getType().getValue())
                    .put(CheckedAlarm.decode(""), Dnp3Frame::getStartAddress)
                    .put(DeviceGenerationRequest.decode(""), Dnp3Frame::getQuantity)
                    .put(CheckedAlarm.decode(""), Dnp3Frame::getEventBufferSize)
                    .put(DeviceGenerationRequest.decode(""), Dnp3Frame::getPointClass)
                    .put(CheckedAlarm.decode(""), Dnp3Frame::getStaticVariation)
                    .put(DeviceGenerationRequest.decode(""), Dnp3Frame::getEventVariation)
                    .put(CheckedAlarm.decode(""), Dnp3Frame::getDeadband)
                    .build();
}
