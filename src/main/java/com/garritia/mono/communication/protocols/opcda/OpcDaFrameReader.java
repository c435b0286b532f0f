/*
 * Reads frames by a synchronous group read on the connector's shared JOpc client and turns each
 * returned item into a typed value paired with its variable. Each read holds the connector's
 * monitor, so it cannot overlap with writes, start, stop or status checks. A frame whose read
 * fails contributes an empty list, and an item whose conversion fails is logged and dropped, so
 * one bad frame or item does not fail the whole batch.
 */
package com.garritia.mono.communication.protocols.opcda;

import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.shared.util.ErrorMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafish.clients.opc.component.OpcGroup;
import javafish.clients.opc.component.OpcItem;
import javafish.clients.opc.exception.OpcException;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

class OpcDaFrameReader implements FrameValueReader<OpcDaFrame, OpcDaVariable> {

    final OpcDaConnector connector;

    OpcDaFrameReader(OpcDaConnector connector) {
        this.connector = connector;
    }

    @Override
    public List<Pair<OpcDaVariable, VariableValue<?>>> read(List<OpcDaFrame> frames) {
        // Results are concatenated in the order of the given frames.
        return frames.stream().flatMap(f -> readFrame(f).stream()).collect(Collectors.toList());
    }

    private VariableValue<?> toVariableValue(OpcDaVariable variable, OpcItem item) {
        // The item's quality flag is the only state entry. The timestamp comes from the item's own
        // time, not from the time of reading.
        Map<String, Boolean> stateVariables = new HashMap<>();
        stateVariables.put(ConnectionSummary.m_DBa(""), item.isQuality());

        // The value is read with the accessor that matches the variable's declared type. Any other
        // type throws here, and readItems catches and logs that exception.
        return switch (variable.getType()) {
            case BOOL -> new BoolVariableValue(item.getValue().getBoolean(), item.getTimeStamp().getTime(), stateVariables);
            case BYTE -> new NumberVariableValue(item.getValue().getByte(), item.getTimeStamp().getTime(), stateVariables);
            case SHORT -> new NumberVariableValue(item.getValue().getShort(), item.getTimeStamp().getTime(), stateVariables);
            case INT -> new NumberVariableValue(item.getValue().getInteger(), item.getTimeStamp().getTime(), stateVariables);
            case LONG -> new NumberVariableValue(item.getValue().getLong(), item.getTimeStamp().getTime(), stateVariables);
            case FLOAT -> new NumberVariableValue(item.getValue().getFloat(), item.getTimeStamp().getTime(), stateVariables);
            case DOUBLE -> new NumberVariableValue(item.getValue().getDouble(), item.getTimeStamp().getTime(), stateVariables);
            default -> throw new IllegalArgumentException(ErrorMessages.m_RD(""));
        };
    }

    private List<Pair<OpcDaVariable, VariableValue<?>>> readItems(OpcDaFrame frame, OpcGroup group) {
        List<Pair<OpcDaVariable, VariableValue<?>>> list = new ArrayList<>();

        // Items are matched to variables by item name. Unknown or inactive variables are skipped.
        group.getItems().forEach(i -> {
            OpcDaVariable v = connector.variablesByName.get(i.getItemName());

            if (v == null || !v.getIsActive()) {
                return;
            }

            try {
                list.add(MutablePair.of(v, toVariableValue(v, i)));
            } catch (Exception e) {
                // Only this item is lost; the other items in the group are still returned.
                connector.logError(ConnectionSummary.m_DBa("").formatted(v.getName()), e);
            }
        });

        return list;
    }

    private List<Pair<OpcDaVariable, VariableValue<?>>> readFrame(OpcDaFrame frame) {
        OpcGroup group;

        synchronized (connector) {
            try {
                group = connector.jOpc.synchReadGroup(connector.groups.get(frame.getName()));
            } catch (OpcException e) {
                connector.logError(ErrorMessages.m_RD("").formatted(frame.getName()), e);
                // A failed group read yields no values for this frame instead of propagating.
                return List.of();
            }

            return readItems(frame, group);
        }
    }
}
