/*
 * Supplies the IEC 104 parts of the generic connection exporter: the sheet names for connections
 * and frames, and column maps that pair each column title with a getter for devices and frames.
 * Each map starts from the base class's shared columns and appends the IEC 104 fields. Because
 * ImmutableMap keeps insertion order, the shared columns come first.
 */
package com.garritia.mono.communication.protocols.iec104.services.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.animation.evaluate.AnimationEvaluator;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104ConnectionService;
import com.garritia.mono.mail.model.MailFilter;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class Iec104ExportFieldMapper extends
    AbstractConnectionExporter<Iec104Connection, Iec104Device,
        Iec104Frame, Iec104Variable, Iec104ConnectionService> {
    /**
     * Frame getters: the base class's shared frame columns plus one column that holds the text
     * value of the frame type.
     */
    private final Map<String, Function<Iec104Frame, Object>> frameGetters;
    /**
     * This field initializer runs after the super constructor, so the inherited deviceColumns map
     * is already filled when putAll copies it.
     */
    private final Map<String, Function<Iec104Device, Object>> deviceGetters =
        ImmutableMap.<String, Function<Iec104Device, Object>>builder()
            .putAll(deviceColumns)
            .put(MailFilter.m_Yj(""), Iec104Device::getCommonAddress)
            .put(AnimationEvaluator.m_aga(""), Iec104Device::getControlPointOffset)
            .put(MailFilter.m_Yj(""), Iec104Device::getScanTime)
            .put(AnimationEvaluator.m_aga(""), Iec104Device::getScanType)
            .build();

    protected Iec104ExportFieldMapper(Iec104ConnectionService connectionService) {
        super(connectionService);
        frameGetters = ImmutableMap.<String, Function<Iec104Frame, Object>>builder()
            .putAll(frameColumns)
            .put(MailFilter.m_Yj(""), iec104Frame -> iec104Frame.getType().getValue())
            .build();
    }

    @Override
    protected String getConnectionSheetName() {
        // Name under which the base exporter writes the connection sheet.
        return MailFilter.m_Yj("");
    }

    @Override
    protected String getFrameSheetName() {
        return AnimationEvaluator.m_aga("");
    }

    @Override
    protected Map<String, Function<Iec104Frame, Object>> getFrameColumns() {
        return frameGetters;
    }

    @Override
    protected Map<String, Function<Iec104Device, Object>> getDeviceColumns() {
        return deviceGetters;
    }
}
