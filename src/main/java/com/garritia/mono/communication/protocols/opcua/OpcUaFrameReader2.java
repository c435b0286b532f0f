/*
 * Reads the current values of OPC UA variables frame by frame through the shared client connector,
 * and pairs each variable with the VariableValue converted from the returned DataValue. Each frame
 * becomes one batch read of the distinct node ids of its active variables. The read runs while
 * holding the connector's monitor, so it does not interleave with other code that synchronizes on
 * the same connector. Failures are logged and produce no pairs, so the result holds only variables
 * whose read and conversion succeeded.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.base.services.impexp.AbstractDeviceColumns;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.space.SpaceContext;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.enumerated.TimestampsToReturn;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class OpcUaFrameReader2 implements FrameValueReader<OpcUaFrame, OpcUaVariable> {

  final OpcUaClientConnector connection;

  @Override
  public List<Pair<OpcUaVariable, VariableValue<?>>> read(
      List<OpcUaFrame> frames) {
    // Results keep the order of the frames, and a frame that fails as a whole simply contributes
    // nothing.
    return frames.stream().flatMap((x) -> readFrameVariables(x).stream()).
        collect(Collectors.toList());
  }

  private List<Pair<OpcUaVariable, VariableValue<?>>> readFrameVariables(
      OpcUaFrame frame) {
    synchronized (connection) {
      try {
        var readValuesResult = new ArrayList<Pair<OpcUaVariable, VariableValue<?>>>();

        // Inactive variables are skipped, and variables that map to the same node id are grouped
        // so that node is read once and its value is converted for each of them.
        var filteredVariableGroups = frame.getVariables().stream().
            filter(Variable::getIsActive).
            collect(Collectors.groupingBy(connection::getNodeId));

        // Copying the keys fixes their order, so the i-th DataValue in the response is matched
        // with nodeIds.get(i).
        var nodeIds = List.copyOf(filteredVariableGroups.keySet());
        // A maxAge of 0.0 asks the server for a current value rather than a cached one, and get()
        // blocks until the response arrives.
        var readResponse = connection.client.readValues(0.0, TimestampsToReturn.Both, nodeIds)
            .get();

        for (int i = 0; i < readResponse.size(); i++) {
          NodeId nodeId = nodeIds.get(i);
          DataValue value = readResponse.get(i);

          for (OpcUaVariable variable : filteredVariableGroups.get(nodeId)) {

            // A conversion failure is logged and skips only this variable, so the other variables
            // on the same node are still returned.
            try {
              readValuesResult
                  .add(MutablePair.of(variable, connection.converter.toVariableValue(variable, value)));
            } catch (Exception e) {

              connection.logError(SpaceContext.decode("").formatted(variable.getName()), e);
            }
          }
        }

        return readValuesResult;

      } catch (Exception e) {
        connection.logError(AbstractDeviceColumns.decode("").formatted(frame.getName()), e);

        // Any failure of the request itself, including an interrupted or failed get(), discards
        // the whole frame.
        return List.of();
      }
    }
  }

}
