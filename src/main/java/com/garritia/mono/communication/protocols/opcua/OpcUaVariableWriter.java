/*
 * Writes set-value requests to an OPC UA server in one batch: requests are grouped by target node,
 * each group is merged into a single DataValue, and all nodes are sent together in one writeValues
 * call. The whole operation runs under a lock on the connector. Nodes whose value cannot be built
 * are logged and left out of the batch, and nodes the server rejects are logged as warnings by
 * their variable names.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.datasource.sql.model.metadata.TableMetadata;
import com.garritia.mono.datatransfer.model.DataTransferSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.milo.opcua.sdk.client.nodes.UaVariableNode;
import org.eclipse.milo.opcua.stack.core.UaException;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;

class OpcUaVariableWriter implements SetValueHandler<OpcUaVariable> {
	
	private final OpcUaClientConnector driver;
	
	OpcUaVariableWriter(OpcUaClientConnector driver) {
		this.driver = driver;
	}

	@Override
	public void handleSetValues(List<SetValueRequest<OpcUaVariable>> requests) {
		synchronized (driver) {
			// Several requests for the same node, such as elements of one array, end up in one
			// group and produce a single write.
			Map<NodeId, List<SetValueRequest<OpcUaVariable>>> grouped = requests.stream().collect(Collectors.groupingBy(r -> driver.getNodeId(r.getVariable())));
			List<NodeId> nodeIdList = new ArrayList<>();
			List<DataValue> valueList = new ArrayList<>();
			for (Map.Entry<NodeId, List<SetValueRequest<OpcUaVariable>>> entry : grouped.entrySet()) {
				NodeId nodeId = entry.getKey();
				List<SetValueRequest<OpcUaVariable>> scope = entry.getValue();
				try {
					// The value is added before the node id, and neither is added if writeGroup
					// throws, so both lists stay aligned index by index.
					valueList.add(writeGroup(nodeId, scope));
					nodeIdList.add(nodeId);
				} catch (UaException e) {
					String names = scope.stream().map(r -> r.getVariable().getName()).collect(Collectors.joining(DataTransferSummary.decodeText("")));
					driver.logError(TableMetadata.getMessageFormat("").formatted(names), e);
				}
			}
			try {
				// Blocks until the batch completes; result i belongs to nodeIdList entry i, which
				// is how a rejected write is traced back to its variable names.
				var results = driver.client.writeValues(nodeIdList, valueList).get();
				for (int i = 0; i < results.size(); i++) {
					if (!results.get(i).isGood()) {
						String names = grouped.get(nodeIdList.get(i)).stream().map(r -> r.getVariable().getName()).collect(Collectors.joining(DataTransferSummary.decodeText("")));
						driver.logWarning(TableMetadata.getMessageFormat("").formatted(names, results.get(i)));
					}
				}
			} catch (Exception e) {
				// If the batch as a whole fails, every variable that was part of it is named in
				// the error.
				String names = nodeIdList.stream().flatMap(nodeId -> grouped.get(nodeId).stream()).map(r -> r.getVariable().getName()).collect(Collectors.joining());
				driver.logError(DataTransferSummary.decodeText("").formatted(names), e);
			}
		}
	}

	/**
	 * Builds the value for one node from all requests in its group. When any request is for an
	 * array variable, the node's current value is read once and passed unchanged to every
	 * applyValue call; the value returned is the one produced for the last request in the group. A
	 * failed read throws UaException, which the caller logs before skipping the node.
	 */
	private DataValue writeGroup(NodeId nodeId, List<SetValueRequest<OpcUaVariable>> scope) throws UaException {
		DataValue current = null;
		// Array writes to a node need the node's current value as a base
		if(scope.stream().filter(r -> r.getVariable().getIsArray()).count() > 0L) {
            UaVariableNode variableNode = driver.client.getAddressSpace().getVariableNode(nodeId);
            current = variableNode.readValue();
        }
		DataValue value = null;
        for (SetValueRequest<OpcUaVariable> request : scope) {
            OpcUaVariable variable = request.getVariable();
            Object data = request.getValue();
            value = driver.valueConverter.applyValue(variable, data, current);
        }
		return value;
	}

}
