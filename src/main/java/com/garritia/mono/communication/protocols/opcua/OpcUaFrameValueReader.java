/*
 * Reads the current values of each frame's active variables from an OPC UA server, making one
 * batched read per frame through the shared connector's client. Variables that resolve to the same
 * node are grouped, so each node is requested once and its value is then converted separately for
 * every variable bound to it. A conversion failure is reported and drops only that variable. A
 * failure of the whole read is reported and yields no values for that frame.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.script.model.ScriptApiCallDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.enumerated.TimestampsToReturn;

/**
 * This class is responsible for implementing {@link FrameValueReader}.
 */
class OpcUaFrameValueReader implements FrameValueReader<OpcUaFrame, OpcUaVariable> {

    final OpcUaClientConnector client;

    OpcUaFrameValueReader(OpcUaClientConnector client) {
        this.client = client;
    }

    @Override
    public List<Pair<OpcUaVariable, VariableValue<?>>> readValues(List<OpcUaFrame> frames) {
        // Frames are read one after another and their pairs are concatenated in frame order; a
        // failing frame contributes an empty list, so the others still return values.
        return frames.stream()
                .flatMap(frame -> readVariableValues(frame).stream())
                .collect(Collectors.toList());
    }

    private List<Pair<OpcUaVariable, VariableValue<?>>> readVariableValues(OpcUaFrame frame) {
        // Holds the connector's monitor for the whole read, so reads of two frames through the
        // same connector never interleave.
        synchronized (client) {
            try {
                List<OpcUaVariable> allVariables = frame
                        .getVariables().stream()
                        .filter(Variable::getIsActive)
                        .collect(Collectors.toList());

                // Several variables may map to one node. For example, three active variables where
                // two share node A give two keys, A and B, and the server is asked for two values.
                Map<NodeId, List<OpcUaVariable>> nodeIdToVariableListMap = allVariables.stream()
                        .collect(Collectors.groupingBy(client::getNodeId));

                // The key set is copied into a list once so its order is fixed; the value at index
                // i of the response is paired with nodeIds.get(i).
                List<NodeId> nodeIds = new ArrayList<>(nodeIdToVariableListMap.keySet());

                // A max age of 0 asks the server for a fresh value rather than a cached one. get()
                // blocks until the response arrives, and any failure is thrown and caught by the
                // outer handler.
                List<DataValue> dataValues = client.client
                        .readValues(0, TimestampsToReturn.Both, nodeIds).get();

                List<Pair<OpcUaVariable, VariableValue<?>>> variableValues = new ArrayList<>();

                for (int i = 0; i < dataValues.size(); ++i) {
                    NodeId nodeId = nodeIds.get(i);
                    DataValue dataValue = dataValues.get(i);
                    // Each node id comes from the map's own key set, so this lookup always finds a
                    // non-empty list.
                    List<OpcUaVariable> relatedVariables = nodeIdToVariableListMap.get(nodeId);
                    for (OpcUaVariable variable : relatedVariables) {
                        try {
                            VariableValue<?> variableValue = client.valueConverter.convert(variable, dataValue);
                            variableValues.add(MutablePair.of(variable, variableValue));
                        } catch (Exception e) {
                            // Only this variable is skipped; the others sharing the same DataValue
                            // are still converted.
                            client.handleError(VariableSummary.decode("").formatted(variable.getName()), e);
                        }
                    }
                }
                return variableValues;
            } catch (Exception e) {
                client.handleError(ScriptApiCallDto.decode("").formatted(frame.getName()), e);
                // An empty list, not null, so the caller's flatMap needs no null check.
                return List.of();
            }
        }
    }
}
