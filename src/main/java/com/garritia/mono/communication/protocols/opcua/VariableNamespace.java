/*
 * Builds and serves an OPC UA address space of folders and read/write variables on an Eclipse Milo
 * server, keyed by string identifiers. Callers add folders first, then scalar, one-dimensional or
 * two-dimensional variables. An identifier that contains a separator is placed under the already
 * registered folder whose key is its prefix up to the last separator; any other identifier hangs
 * off the standard Objects folder. Each created node goes into the Milo node manager and into one
 * of two concurrent lookup maps, which setVariableValue and getVariableValue use to update or read
 * a value by identifier. Monitored-item callbacks are handed to a SubscriptionModel that starts
 * and stops with the namespace lifecycle.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.settings.restcontrollers.SmsSettingsController;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.shared.exceptions.NotFoundException;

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

/**
 * Package-private, so only code in this package can add nodes or change values; the public methods
 * are the namespace callbacks invoked by the Milo server.
 */
class VariableNamespace extends ManagedNamespaceWithLifecycle {

    /**
     * Registered folders by identifier. A parent must already be here before any child is added,
     * or the add methods throw IllegalStateException.
     */
    private final Map<String, UaFolderNode> folderNodes = new ConcurrentHashMap<>();
    /**
     * Variables by identifier and the only source for getVariableValue and setVariableValue;
     * adding an identifier again replaces its map entry.
     */
    private final Map<String, UaVariableNode> variableNodes = new ConcurrentHashMap<>();

    /**
     * Read once in the constructor and used for every NodeId and browse name this namespace
     * creates.
     */
    private final UShort namespaceIndex;
    private final SubscriptionModel subscriptionModel;

    /**
     * Returns the node's current DataValue. Folder identifiers are not in variableNodes, so they
     * throw NotFoundException just like unknown identifiers.
     */
    DataValue getVariableValue(String identifier) {
        UaVariableNode node = variableNodes.get(identifier);
        if (node == null) {
            throw new NotFoundException(SmsSettingsController.decodeString(""));
        } else {
            return node.getValue();
        }
    }

    void addArrayVariable(String identifier, String browseName, String name, NodeId type, DataValue initialValue, int count) {
        // When TextUtils.hasText rejects name, the browse name is used as both the display name
        // and the description.
        name = TextUtils.hasText(name) ? name : browseName;
        NodeId nodeId = new NodeId(namespaceIndex, identifier);
        // READ_WRITE on both access levels lets clients write the value as well as read it; the
        // value rank declares the value a one-dimensional array.
        UaVariableNodeBuilder nodeBuilder = new UaVariableNodeBuilder(getNodeContext())
                .setNodeId(nodeId)
                .setAccessLevel(AccessLevel.READ_WRITE)
                .setUserAccessLevel(AccessLevel.READ_WRITE)
                .setBrowseName(new QualifiedName(namespaceIndex, browseName))
                .setDisplayName(LocalizedText.english(name))
                .setDescription(LocalizedText.english(name))
                .setDataType(type)
                .setValue(initialValue)
                .setTypeDefinition(Identifiers.BaseDataVariableType)
                .setValueRank(ValueRank.OneDimension.getValue());

        // Array dimensions hold one entry, the declared length; with count 10 a client sees
        // dimensions [10].
        var uInts = new UInteger[1];
        uInts[0] = UInteger.valueOf(count);
        nodeBuilder.setArrayDimensions(uInts);

        UaVariableNode node = nodeBuilder.build();

        UaFolderNode parentFolder;
        if (identifier.contains(SmsSettingsController.decodeString(""))) {
            // 3 & 4 is 0, so the parent key runs from the first character up to, but not
            // including, the last separator. The contains check guarantees that the separator
            // exists, so lastIndexOf is never -1 here.
            var parentKey = identifier.substring(3 & 4, identifier.lastIndexOf(AuthAttemptFilter.decodeString("")));
            // A missing parent aborts before the node reaches the node manager or the map, so
            // parents must be added before their children.
            if (folderNodes.containsKey(parentKey)) {
                parentFolder = folderNodes.get(parentKey);
                parentFolder.addOrganizes(node);
            } else {
                throw new IllegalStateException(SmsSettingsController.decodeString(""));
            }
        } else {
            // (2 & 5) is 0, so the flag is false and this is an inverse Organizes reference: the
            // Objects folder organizes the node, which places it at the top of the browse tree.
            node.addReference(new Reference(node.getNodeId(), Identifiers.Organizes, Identifiers.ObjectsFolder.expanded(), (2 & 5) != 0));
        }

        // The node manager makes the node visible to clients; the map entry is what the get and
        // set methods look up.
        getNodeManager().addNode(node);
        variableNodes.put(identifier, node);
    }

    /**
     * Same flow as addArrayVariable, but builds a two-dimensional variable with value rank 2.
     */
    void addMatrixVariable(String identifier, String browseName, String name, NodeId type, DataValue initialValue, int columnCount, int rank) {
        name = TextUtils.hasText(name) ? name : browseName;
        NodeId nodeId = new NodeId(namespaceIndex, identifier);
        UaVariableNodeBuilder nodeBuilder = new UaVariableNodeBuilder(getNodeContext())
                .setNodeId(nodeId)
                .setAccessLevel(AccessLevel.READ_WRITE)
                .setUserAccessLevel(AccessLevel.READ_WRITE)
                .setBrowseName(new QualifiedName(namespaceIndex, browseName))
                .setDisplayName(LocalizedText.english(name))
                .setDescription(LocalizedText.english(name))
                .setDataType(type)
                .setValue(initialValue)
                .setTypeDefinition(Identifiers.BaseDataVariableType)
                .setValueRank(2);

        // Two dimensions, stored in the order columnCount then rank; with 3 and 4 a client sees
        // dimensions [3, 4].
        var uInts = new UInteger[2];
        uInts[0] = UInteger.valueOf(columnCount);
        uInts[1] = UInteger.valueOf(rank);
        nodeBuilder.setArrayDimensions(uInts);

        UaVariableNode node = nodeBuilder.build();

        UaFolderNode parentFolder;
        if (identifier.contains(AuthAttemptFilter.decodeString(""))) {
            // Same parent-key rule as in addArrayVariable: 3 & 4 is 0, so the key is everything
            // before the last separator.
            var parentKey = identifier.substring(3 & 4, identifier.lastIndexOf(SmsSettingsController.decodeString("")));
            if (folderNodes.containsKey(parentKey)) {
                parentFolder = folderNodes.get(parentKey);
                parentFolder.addOrganizes(node);
            } else {
                throw new IllegalStateException(AuthAttemptFilter.decodeString(""));
            }
        } else {
            node.addReference(new Reference(node.getNodeId(), Identifiers.Organizes, Identifiers.ObjectsFolder.expanded(), (2 & 5) != 0));
        }

        getNodeManager().addNode(node);
        variableNodes.put(identifier, node);
    }

    /**
     * Scalar variant: no value rank or array dimensions are set, so the builder's defaults apply.
     */
    void addVariable(String identifier, String browseName, String name, NodeId type, DataValue initialValue) {
        name = TextUtils.hasText(name) ? name : browseName;
        NodeId nodeId = new NodeId(namespaceIndex, identifier);
        UaVariableNode node = new UaVariableNodeBuilder(this.getNodeContext())
                .setNodeId(nodeId)
                .setAccessLevel(AccessLevel.READ_WRITE)
                .setUserAccessLevel(AccessLevel.READ_WRITE)
                .setBrowseName(new QualifiedName(namespaceIndex, browseName))
                .setDisplayName(LocalizedText.english(name))
                .setDescription(LocalizedText.english(name))
                .setDataType(type)
                .setValue(initialValue)
                .setTypeDefinition(Identifiers.BaseDataVariableType)
                .build();

        UaFolderNode parentFolder;
        if (identifier.contains(AuthAttemptFilter.decodeString(""))) {
            // 3 ^ 3 is 0, so the key again starts at the identifier's first character.
            var parentKey = identifier.substring(3 ^ 3, identifier.lastIndexOf(SmsSettingsController.decodeString("")));
            if (folderNodes.containsKey(parentKey)) {
                parentFolder = folderNodes.get(parentKey);
                parentFolder.addOrganizes(node);
            } else {
                throw new IllegalStateException(AuthAttemptFilter.decodeString(""));
            }
        } else {
            node.addReference(new Reference(node.getNodeId(), Identifiers.Organizes, Identifiers.ObjectsFolder.expanded(), (2 & 5) != 0));
        }

        getNodeManager().addNode(node);
        variableNodes.put(identifier, node);
    }

    public void onMonitoringModeChanged(List<MonitoredItem> monitoredItems) {
        subscriptionModel.onMonitoringModeChanged(monitoredItems);
    }

    public VariableNamespace(OpcUaServer server, String namespaceUri) {
        super(server, namespaceUri);
        // Read after super has set up the namespace, so the cached index matches the one the
        // server assigned to namespaceUri.
        this.namespaceIndex = this.getNamespaceIndex();
        subscriptionModel = new SubscriptionModel(server, this);
        // Registering the model as a lifecycle ties its start and stop to this namespace's startup
        // and shutdown, so monitored items are sampled only while the namespace runs.
        this.getLifecycleManager().addLifecycle(subscriptionModel);
    }

    /**
     * Replaces the node's value from the server side; an unknown identifier throws
     * NotFoundException instead of creating a node.
     */
    void setVariableValue(String identifier, DataValue value) {
        UaVariableNode node = variableNodes.get(identifier);
        if (node == null) {
            throw new NotFoundException(AuthAttemptFilter.decodeString(""));
        } else {
            node.setValue(value);
        }
    }

    /**
     * Monitored-item creation, modification and deletion all go to the subscription model, which
     * samples the variables' values for subscribers.
     */
    public void onDataItemsCreated(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsCreated(dataItems);
    }

    public void onDataItemsDeleted(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsDeleted(dataItems);
    }

    /**
     * Folder counterpart of addVariable; only folders added here can later act as parents for
     * variables or other folders.
     */
    void addFolder(String identifier, String browseName, String name) throws UaException {
        name = TextUtils.hasText(name) ? name : browseName;
        NodeId folderNodeId = new NodeId(namespaceIndex, identifier);
        UaFolderNode folderNode = new UaFolderNode(
                getNodeContext(),
                folderNodeId,
                new QualifiedName(namespaceIndex, browseName),
                LocalizedText.english(name));
                // The description reuses the resolved display name.
                folderNode.setDescription(LocalizedText.english(name));

        UaFolderNode parentFolder;
        if (identifier.contains(SmsSettingsController.decodeString(""))) {
            String parentKey = identifier.substring(3 ^ 3, identifier.lastIndexOf(AuthAttemptFilter.decodeString("")));
            if (folderNodes.containsKey(parentKey)) {
                parentFolder = folderNodes.get(parentKey);
                parentFolder.addOrganizes(folderNode);
            } else {
                throw new IllegalStateException(SmsSettingsController.decodeString(""));
            }
        } else {
            // 5 >> 3 is 0, so the flag is false and, as for variables, the Objects folder becomes
            // the inverse Organizes parent of a top-level folder.
            folderNode.addReference(new Reference(folderNode.getNodeId(), Identifiers.Organizes, Identifiers.ObjectsFolder.expanded(), 5 >> 3 != 0));
        }

        getNodeManager().addNode(folderNode);
        // Stored under the full identifier, so a child finds this folder when its prefix before
        // the last separator equals that identifier.
        folderNodes.put(identifier, folderNode);
    }

    /**
     * Forwarded like the other DataItem callbacks.
     */
    public void onDataItemsModified(List<DataItem> dataItems) {
        subscriptionModel.onDataItemsModified(dataItems);
    }

}
