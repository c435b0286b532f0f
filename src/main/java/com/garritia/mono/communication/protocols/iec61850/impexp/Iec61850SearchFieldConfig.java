/*
 * Configures the generic connection exporter for IEC 61850. It extends the base device and frame
 * column maps with protocol-specific fields and names the frame and connection sheets. Each map
 * entry pairs a column label with a getter, so a device or frame can be turned into cell values by
 * applying each function.
 */
package com.garritia.mono.communication.protocols.iec61850.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850ConnectionAccessor;
import com.garritia.mono.space.restcontrollers.SpaceController;
import com.garritia.mono.user.restcontrollers.UserController;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Iec61850SearchFieldConfig
        extends AbstractConnectionExporter<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable, Iec61850ConnectionAccessor> {

    /**
     * Built once per bean, with the inherited deviceColumns first, followed by scan time, scan
     * type and object reference. ImmutableMap keeps insertion order, and build() throws
     * IllegalArgumentException if any label repeats, including one already in deviceColumns. Field
     * initializers run after the super constructor, so deviceColumns must already be set by then.
     */
    private final Map<String, Function<Iec61850Device, Object>> deviceFieldMap =
            ImmutableMap.<String, Function<Iec61850Device, Object>>builder()
                    .putAll(deviceColumns)
                    .put(SpaceController.decodeString(""), Iec61850Device::getScanTime)
                    .put(UserController.unscrambleString(""), Iec61850Device::getScanType)
                    .put(SpaceController.decodeString(""),  Iec61850Device::getObjectReference)
                    .build();

    /**
     * Same pattern for frames: the inherited frameColumns come first, followed by the object
     * reference getter.
     */
    private final Map<String, Function<Iec61850Frame, Object>> frameFieldMap =
            ImmutableMap.<String, Function<Iec61850Frame, Object>>builder()
                    .putAll(frameColumns)
                    .put(UserController.unscrambleString(""),  Iec61850Frame::getObjectReference)
                    .build();

    @Override
    protected Map<String, Function<Iec61850Device, Object>> getDeviceColumns() {
        return deviceFieldMap;
    }

    @Override
    protected Map<String, Function<Iec61850Frame, Object>> getFrameColumns() {
        return frameFieldMap;
    }

    @Override
    protected String getFrameSheetName() {
        return SpaceController.decodeString("");
    }

    @Override
    protected String getConnectionSheetName() {
        return UserController.unscrambleString("");
    }

    protected Iec61850SearchFieldConfig(Iec61850ConnectionAccessor iec61850DeviceRepository) {
        super(iec61850DeviceRepository);
    }
}
