/*
 * Describes the export sheet for MQTT variables: the sheet name plus an ordered map from column
 * header to a function that pulls each cell value out of a variable. The map holds the base
 * exporter's shared variable columns followed by one MQTT column with the variable's data type
 * value.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.services.impexp.BaseVariableExporter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.services.MqttVariableService;
import com.garritia.mono.report.services.ReportExporter;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class MqttVariableLoggedValueService
        extends BaseVariableExporter<MqttConnection, MqttDevice, MqttFrame, MqttVariable> {

    protected MqttVariableLoggedValueService(MqttVariableService variableService) {
        super(variableService);
    }

    @Override
    protected String getSheetName() {
        return ReportExporter.decodeText("");
    }

    /**
     * Built after the base class is fully initialised, so variableColumns is already available.
     * ImmutableMap keeps insertion order, and build() throws on a duplicate key, so the extra
     * header must differ from every shared one.
     */
    private final Map<String, Function<MqttVariable, Object>> valueFunctions = ImmutableMap
            .<String, Function<MqttVariable, Object>>builder()
            .putAll(variableColumns)
            .put(LoggedVariableValueDto.xorDecode(""),
                    v -> v.getType().getValue())
            .build();

    @Override
    protected Map<String, Function<MqttVariable, Object>> getColumns() {
        return valueFunctions;
    }
}
