/*
 * Describes how S7 connections are written to a spreadsheet export: a map from column heading to
 * getter, plus a sheet name, both handed to BaseConnectionExporter through overridden hooks. The
 * map is built once in the constructor and is only read after that.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.protocols.s7.services.ConnectionService;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.report.services.ReportExporter;
import com.garritia.mono.shared.exceptions.model.ExceptionDetails;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class S7ConnectionFieldMapper extends BaseConnectionExporter<S7Connection, S7Device, S7Frame, S7Variable,
        ConnectionService> {

    /**
     * Column heading to getter: the inherited connectionColumns come first, then getRack, getSlot,
     * getTimeout and getType, in the insertion order that ImmutableMap keeps.
     */
    private final Map<String, Function<S7Connection, Object>> connectionFieldGetters;

    protected S7ConnectionFieldMapper(ConnectionService connectionService) {
        super(connectionService);
        // build() throws IllegalArgumentException when two keys are equal, so every heading added
        // here must differ from every other one, including the inherited ones.
        this.connectionFieldGetters = ImmutableMap.<String, Function<S7Connection, Object>>builder()
                .putAll(connectionColumns)
                .put(ExceptionDetails.decodeText(""), S7Connection::getRack)
                .put(ReportExporter.unscrambleText(""), S7Connection::getSlot)
                .put(ExceptionDetails.decodeText(""), S7Connection::getTimeout)
                .put(ReportExporter.unscrambleText(""), S7Connection::getType)
                .build();
    }

    @Override
    protected Map<String, Function<S7Connection, Object>> getColumns() {
        return this.connectionFieldGetters;
    }

    @Override
    protected String getSheetName() {
        return ExceptionDetails.decodeText("");
    }
}
