/*
 * Holds a server-side OPC UA namespace whose folder and variable nodes are added at runtime and
 * whose variable values are read and written by their reference strings. Each added node is
 * registered with the node manager and stored in one of two maps keyed by the reference it was
 * added with. A reference containing a separator is placed under the folder whose reference is
 * everything before the last separator; otherwise it is placed under the standard Objects folder.
 * Parent folders therefore must be added before their children. Subscription callbacks are passed
 * to a SubscriptionModel registered with the namespace lifecycle.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.space.SpaceContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.milo.opcua.sdk.core.AccessLevel;
import org.eclipse.milo.opcua.sdk.core.Reference;
import org.eclipse.milo.opcua.sdk.core.ValueRank;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.api.DataItem;
import org.eclipse.milo.opcua.sdk.server.api.ManagedNamespaceWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.api.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.nodes.UaFolderNode;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode.UaVariableNodeBuilder;
import org.eclipse.milo.opcua.sdk.server.util.SubscriptionModel;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.UaException;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.QualifiedName;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UInteger;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.UShort;

class OpcUaNamespace extends ManagedNamespaceWithLifecycle {
    private final SubscriptionModel subscriptionModel;
    /**
     * Keyed by the reference string passed to the add methods, not by the NodeId, so getValue and
     * setValue must be given that same string. Adding the same reference again replaces the map
     * entry.
     */
    private final Map<String, UaVariableNode> variableNodes;
    private final UShort namespaceIndex;
    /**
     * Only folders added through addFolder are stored here, and they are the only parents a child
     * reference can resolve to.
     */
    private final Map<String, UaFolderNode> folderNodes = new ConcurrentHashMap<>();

    /**
     * Returns the node's current DataValue, including status and timestamps, and throws
     * NotFoundException instead of returning null for an unknown reference.
     */
    DataValue getValue(String nodeId) {
        UaVariableNode variable = variableNodes.get(nodeId);
        if (variable == null)
            throw new NotFoundException(SpaceContext.decode(""));

        return variable.getValue();
    }

    /**
     * Adds a folder node to the server address space.
     */
    void addFolder(final String folderRef, final String folderName, final String folderDisplayName) throws UaException {
        // When StringHelper.hasText rejects the display name, the browse name is reused for both
        // the display name and the description.
        final String displayName = StringHelper.hasText(folderDisplayName) ? folderDisplayName : folderName;
        // The node id carries the full reference, while the browse name carries only folderName.
        final NodeId folderNodeId = new NodeId(namespaceIndex, folderRef);
        final UaFolderNode folderNode =
                new UaFolderNode(
                        getNodeContext(),
                        folderNodeId,
                        new QualifiedName(namespaceIndex, folderName),
                        LocalizedText.english(displayName));

        // Set the description
        folderNode.setDescription(LocalizedText.english(displayName));

        // For a reference made of A, the separator, B, the separator and C, the parent reference
        // is A, the separator and B, which must already be a key in folderNodes.
        if (folderRef.contains(SpaceContext.decode(""))) {
            // This is subfolder
            String parentFolderRef = folderRef.substring(0, folderRef.lastIndexOf(DataTransferSummary.decode("")));
            // Append to parent
            if (folderNodes.containsKey(parentFolderRef)) {
                // addOrganizes adds the Organizes reference from the parent folder to the new
                // child.
                folderNodes.get(parentFolderRef).addOrganizes((folderNode));
            } else {
                // The check happens before addNode, so a missing parent leaves the folder neither
                // in the node manager nor in folderNodes.
                throw new IllegalStateException(SpaceContext.decode(""));
            }
        } else {
            // The inverse (non-forward) Organizes reference makes the standard Objects folder the
            // parent, so clients browsing Objects find top-level folders.
            folderNode.addReference(
                    new Reference(
                            folderNode.getNodeId(),
                            Identifiers.Organizes,
                            Identifiers.ObjectsFolder.expanded(),
                            false));
        }

        getNodeManager().addNode(folderNode);
        // Stored only after registration, so later children can resolve this folder as their
        // parent.
        folderNodes.put(folderRef, folderNode);
    }

    /**
     * Adds a scalar variable whose access level and user access level are both READ_WRITE, so
     * clients may write it as well as read it. Its initial value is the given DataValue.
     */
    void addVariable(final String variableRef, final String variableName,
                     String variableDisplayName, NodeId variableType, DataValue value) {
        final String displayName = StringHelper.hasText(variableDisplayName) ? variableDisplayName : variableName;
        UaVariableNode variableNode =
                new UaVariableNodeBuilder(getNodeContext())
                        .setNodeId(new NodeId(namespaceIndex, variableRef))
                        .setAccessLevel(AccessLevel.READ_WRITE)
                        .setUserAccessLevel(AccessLevel.READ_WRITE)
                        .setBrowseName(new QualifiedName(namespaceIndex, variableName))
                        .setDisplayName(LocalizedText.english(displayName))
                        .setDescription(LocalizedText.english(displayName))
                        .setDataType(variableType)
                        .setValue(value)
                        .setTypeDefinition(Identifiers.BaseDataVariableType)
                        .build();

        // Uses the same parent rule as addFolder, so a variable can only hang under a folder added
        // earlier, never under another variable.
        if (variableRef.contains(DataTransferSummary.decode(""))) {
            String parentFolderRef = variableRef.substring(0, variableRef.lastIndexOf(SpaceContext.decode("")));
            if (folderNodes.containsKey(parentFolderRef)) {
                folderNodes.get(parentFolderRef).addOrganizes((variableNode));
            } else {
                throw new IllegalStateException(DataTransferSummary.decode(""));
            }
        } else {
            variableNode.addReference(
                    new Reference(
                            variableNode.getNodeId(),
                            Identifiers.Organizes,
                            Identifiers.ObjectsFolder.expanded(),
                            false));
        }

        // Registration and the map entry both happen only after the parent link succeeded.
        getNodeManager().addNode(variableNode);
        this.variableNodes.put(variableRef, variableNode);
    }

    /**
     * Declares a one-dimensional array variable with ArrayDimensions set from size. For example, a
     * size of 10 declares dimensions of 10, but the given value is not checked against that size.
     */
    void addArrayVariable(final String variableRef, final String variableName,
                          String variableDisplayName, NodeId variableType, DataValue value, int size) {
        final String displayName = StringHelper.hasText(variableDisplayName) ? variableDisplayName : variableName;
        UaVariableNode variableNode =
                new UaVariableNodeBuilder(getNodeContext())
                        .setNodeId(new NodeId(namespaceIndex, variableRef))
                        .setAccessLevel(AccessLevel.READ_WRITE)
                        .setUserAccessLevel(AccessLevel.READ_WRITE)
                        .setBrowseName(new QualifiedName(namespaceIndex, variableName))
                        .setDisplayName(LocalizedText.english(displayName))
                        .setDescription(LocalizedText.english(displayName))
                        .setDataType(variableType)
                        .setValue(value)
                        .setTypeDefinition(Identifiers.BaseDataVariableType)
                        .setValueRank(ValueRank.OneDimension.getValue())
                        .setArrayDimensions(new UInteger[]{UInteger.valueOf(size)})
                        .build();

        // The parent is resolved exactly as for scalar variables.
        if (variableRef.contains(SpaceContext.decode(""))) {
            String parentFolderRef = variableRef.substring(0, variableRef.lastIndexOf(DataTransferSummary.decode("")));
            if (folderNodes.containsKey(parentFolderRef)) {
                folderNodes.get(parentFolderRef).addOrganizes((variableNode));
            } else {
                throw new IllegalStateException(SpaceContext.decode(""));
            }
        } else {
            variableNode.addReference(
                    new Reference(
                            variableNode.getNodeId(),
                            Identifiers.Organizes,
                            Identifiers.ObjectsFolder.expanded(),
                            false));
        }

        getNodeManager().addNode(variableNode);
        this.variableNodes.put(variableRef, variableNode);
    }

    /**
     * Declares a two-dimensional variable with value rank 2 and dimensions of rowSize by
     * columnSize. For example, 3 and 4 declare dimensions of 3 and 4, and the value's shape is not
     * checked.
     */
    void addMatrixVariable(final String variableRef, final String variableName,
                           String variableDisplayName, NodeId variableType,
                           DataValue value, int rowSize, int columnSize) {
        final String displayName = StringHelper.hasText(variableDisplayName) ? variableDisplayName : variableName;
        UaVariableNode variableNode =
                new UaVariableNodeBuilder(getNodeContext())
                        .setNodeId(new NodeId(namespaceIndex, variableRef))
                        .setAccessLevel(AccessLevel.READ_WRITE)
                        .setUserAccessLevel(AccessLevel.READ_WRITE)
                        .setBrowseName(new QualifiedName(namespaceIndex, variableName))
                        .setDisplayName(LocalizedText.english(displayName))
                        .setDescription(LocalizedText.english(displayName))
                        .setDataType(variableType)
                        .setValue(value)
                        .setTypeDefinition(Identifiers.BaseDataVariableType)
                        .setValueRank(2)
                        .setArrayDimensions(
                                new UInteger[]{UInteger.valueOf(rowSize), UInteger.valueOf(columnSize)})
                        .build();

        // The parent is resolved exactly as for scalar variables.
        if (variableRef.contains(DataTransferSummary.decode(""))) {
            String parentFolderRef = variableRef.substring(0, variableRef.lastIndexOf(SpaceContext.decode("")));
            if (folderNodes.containsKey(parentFolderRef)) {
                folderNodes.get(parentFolderRef).addOrganizes((variableNode));
            } else {
                throw new IllegalStateException(DataTransferSummary.decode(""));
            }
        } else {
            variableNode.addReference(
                    new Reference(
                            variableNode.getNodeId(),
                            Identifiers.Organizes,
                            Identifiers.ObjectsFolder.expanded(),
                            false));
        }

        getNodeManager().addNode(variableNode);
        this.variableNodes.put(variableRef, variableNode);
    }

    /**
     * Replaces the node's value. Monitored items see the change when the SubscriptionModel next
     * samples the node, and an unknown reference throws NotFoundException.
     */
    void setValue(String nodeId, DataValue value) {
        UaVariableNode variable = variableNodes.get(nodeId);
        if (variable == null)
            throw new NotFoundException(DataTransferSummary.decode(""));

        variable.setValue(value);
    }

    /**
     * getNamespaceIndex is only valid after super has registered the namespace URI with the
     * server, so it must be called after super.
     */
    public OpcUaNamespace(OpcUaServer server, String namespaceUri) {
        super(server, namespaceUri);

        this.variableNodes = new ConcurrentHashMap<>();
        this.namespaceIndex = getNamespaceIndex();

        subscriptionModel = new SubscriptionModel(server, this);
        // Added to the lifecycle so the subscription model starts and stops together with the
        // namespace.
        getLifecycleManager().addLifecycle(subscriptionModel);
    }

    /**
     * Each of these callbacks forwards directly to the SubscriptionModel, which samples the node
     * values for clients' monitored items.
     */
    @Override
    public void onDataItemsCreated(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsCreated(dataItems);
    }

    @Override
    public void onDataItemsModified(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsModified(dataItems);
    }

    @Override
    public void onDataItemsDeleted(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsDeleted(dataItems);
    }

    @Override
    public void onMonitoringModeChanged(List<MonitoredItem> monitoredItems) {
        subscriptionModel.onMonitoringModeChanged(monitoredItems);
    }
}
