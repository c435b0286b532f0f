/*
 * Builds part of an OPC UA server's address space at runtime. Folders and variables are created
 * from string ids, added to the server's node manager and remembered in two concurrent maps keyed
 * by those ids. An id containing the separator returned by SetValueRequest.m_hm names as its
 * parent everything before the last separator, and that parent must already be a folder added
 * here, so callers add folders top-down before their contents. Ids without a separator hang under
 * the standard Objects folder. Variable values are read and replaced by id, and the data item and
 * monitoring callbacks go to one subscription model that shares the namespace's lifecycle.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.shared.exceptions.c_dc;
import com.garritia.mono.shared.q.c_wc;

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
 * Represents a namespace for an OPC UA server instance. Provides support for
 * creating folders and variables dynamically on the server.
 */
class ConnectionNamespace extends ManagedNamespaceWithLifecycle {

    /**
     * Receives every data item and monitoring mode callback below; it is created with this
     * namespace and registered with its lifecycle manager, so it is started and stopped with it.
     */
    private final SubscriptionModel subscriptionModel;
    
    /**
     * Read once in the constructor and used for every node id and browse name created here, so all
     * nodes land in this namespace.
     */
    private final UShort namespaceIndex;

    /**
     * Folder id to node; filled only by addFolder and consulted to resolve the parent of every new
     * folder or variable.
     */
    private final Map<String, UaFolderNode> folders = new ConcurrentHashMap<>();
    
    /**
     * Variable id to node, written by all three variable adders and read by getValue and setValue;
     * adding an id again replaces its map entry.
     */
    private final Map<String, UaVariableNode> variables = new ConcurrentHashMap<>();


    /**
     * Creates a namespace for the given OPC UA server instance.
     * 
     * @param server OPC UA server instance
     * @param namespaceUri namespace URI that is unique to the OPC UA server
     */
    public ConnectionNamespace(OpcUaServer server, String namespaceUri) {
        super(server, namespaceUri);
        
        namespaceIndex = getNamespaceIndex();

        // The model needs both the server and this namespace; adding it as a lifecycle makes its
        // startup and shutdown follow the namespace's.
        subscriptionModel = new SubscriptionModel(server, this);
        getLifecycleManager().addLifecycle(subscriptionModel);
    }

    /**
     * The four callbacks are forwarded unchanged; the namespace keeps no monitoring state of its
     * own.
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


    /**
     * Adds a folder node to the server.
     * 
     * @param folderId ID of folder
     * @param name name of folder
     * @param displayName display name of folder
     * 
     * @throws UaException when an arbitrary exception occurs
     */
    void addFolder(String folderId, String name, String displayName) throws UaException {
        // Keeps displayName when c_wc.m_xi accepts it and otherwise falls back to name; the result
        // also becomes the description.
        displayName = c_wc.m_xi(displayName) ? displayName : name;

        // The folder id becomes the string identifier of the node id, so the same id always yields
        // the same node id.
        NodeId nodeId = new NodeId(this.namespaceIndex, folderId);
        UaFolderNode folderNode =
                new UaFolderNode(
                        getNodeContext(),
                        nodeId,
                        new QualifiedName(namespaceIndex, name),
                        LocalizedText.english(displayName));
        
        folderNode.setDescription(LocalizedText.english(displayName));
        // The parent id is the full id up to the last separator; for an id with two separators
        // that is the id of the enclosing folder, not the top-level one.
        if (folderId.contains(SetValueRequest.m_hm(""))) {
            String parentFolderId = folderId.substring(0, folderId.lastIndexOf(SetValueRequest.m_hm("")));
            // A missing parent aborts before the node is added anywhere, so no half-linked folder
            // is left behind.
            if (!folders.containsKey(parentFolderId)) {
                throw new IllegalStateException(SetValueRequest.m_hm(""));
            }
            // The parent gains an Organizes reference to the child, placing it beneath the parent
            // when clients browse.
            folders.get(parentFolderId).addOrganizes(folderNode);
        }
        else {
            // Top-level nodes get an inverse Organizes reference to ObjectsFolder, which makes the
            // Objects folder list them; without it the node would not appear under Objects when
            // browsing.
            folderNode.addReference(new Reference(
                    folderNode.getNodeId(),
                    Identifiers.Organizes,
                    Identifiers.ObjectsFolder.expanded(),
                    false
            ));
        }
        
        // Only after registration with the node manager is the folder recorded, and from then on
        // later ids may name it as their parent.
        getNodeManager().addNode(folderNode);
        folders.put(folderId, folderNode);
    }

    /**
     * Adds a variable node to the server.
     * 
     * @param variableId ID of node
     * @param name name of node
     * @param displayName display name of node
     * @param dataType data type of node
     * @param value value of node
     */
    void addVariable(String variableId, String name, String displayName, NodeId dataType, DataValue value) {
        // Same display name fallback as addFolder.
        displayName = c_wc.m_xi(displayName) ? displayName : name;

        NodeId nodeId = new NodeId(namespaceIndex, variableId);
        
        // No value rank or array dimensions are set here; both access levels allow client reads
        // and writes, and value is the initial value.
        UaVariableNode node =
                new UaVariableNodeBuilder(getNodeContext())
                        .setNodeId(nodeId)
                        .setAccessLevel(AccessLevel.READ_WRITE)
                        .setUserAccessLevel(AccessLevel.READ_WRITE)
                        .setBrowseName(new QualifiedName(namespaceIndex, name))
                        .setDisplayName(LocalizedText.english(displayName))
                        .setDescription(LocalizedText.english(displayName))
                        .setDataType(dataType)
                        .setValue(value)
                        .setTypeDefinition(Identifiers.BaseDataVariableType)
                        .build();
        
        // Parents are looked up only among folders, so a variable cannot sit under another
        // variable; a missing parent throws before any registration.
        if (variableId.contains(SetValueRequest.m_hm(""))) {
            String parentFolderId = variableId.substring(0, variableId.lastIndexOf(SetValueRequest.m_hm("")));
            if (!folders.containsKey(parentFolderId)) {
                throw new IllegalStateException(SetValueRequest.m_hm(""));
            }
            folders.get(parentFolderId).addOrganizes(node);
        }
        else {
            node.addReference(new Reference(
                    node.getNodeId(),
                    Identifiers.Organizes,
                    Identifiers.ObjectsFolder.expanded(),
                    false
            ));
        }
        
        // Recording the node in variables is what makes getValue and setValue find it.
        getNodeManager().addNode(node);        
        variables.put(variableId, node);
    }

    /**
     * Adds a one-dimensional array variable node to the server.
     */
    void addArrayVariable(String variableId, String name, String displayName, NodeId dataType, DataValue value, int arrayLength) {
        // Same fallback, parent rule and registration as addVariable; only the value rank and
        // dimensions differ.
        displayName = c_wc.m_xi(displayName) ? displayName : name;

        // Value rank OneDimension with a single declared dimension, for example arrayLength 10
        // gives array dimensions {10}.
        UaVariableNode node =
                new UaVariableNodeBuilder(getNodeContext())
                        .setNodeId(new NodeId(namespaceIndex, variableId))
                        .setAccessLevel(AccessLevel.READ_WRITE)
                        .setUserAccessLevel(AccessLevel.READ_WRITE)
                        .setBrowseName(new QualifiedName(namespaceIndex, name))
                        .setDisplayName(LocalizedText.english(displayName))
                        .setDescription(LocalizedText.english(displayName))
                        .setDataType(dataType)
                        .setValue(value)
                        .setTypeDefinition(Identifiers.BaseDataVariableType)
                        .setValueRank(ValueRank.OneDimension.getValue())
                        .setArrayDimensions(new UInteger[] { 
                            UInteger.valueOf(arrayLength) })
                        .build();
    
        if (variableId.contains(SetValueRequest.m_hm(""))) {
            String parentFolderId = variableId.substring(0, variableId.lastIndexOf(SetValueRequest.m_hm("")));
            if (!folders.containsKey(parentFolderId)) {
                throw new IllegalStateException(SetValueRequest.m_hm(""));
            }
            folders.get(parentFolderId).addOrganizes(node);
        }
        else {
            node.addReference(new Reference(
                    node.getNodeId(),
                    Identifiers.Organizes,
                    Identifiers.ObjectsFolder.expanded(),
                    false
            ));
        }
        
        getNodeManager().addNode(node);
        variables.put(variableId, node);
    }

    /**
     * Adds a two-dimensional array variable node to the server.
     */
    void addArrayVariable(String variableId, String name, String displayName, NodeId dataType, DataValue value, int rowCount, int columnCount) {
        displayName = c_wc.m_xi(displayName) ? displayName : name;

        // Value rank 2 declares exactly two dimensions, given row first: rowCount 3 and
        // columnCount 4 give array dimensions {3, 4}.
        UaVariableNode node =
                new UaVariableNodeBuilder(getNodeContext())
                        .setNodeId(new NodeId(namespaceIndex, variableId))
                        .setAccessLevel(AccessLevel.READ_WRITE)
                        .setUserAccessLevel(AccessLevel.READ_WRITE)
                        .setBrowseName(new QualifiedName(namespaceIndex, name))
                        .setDisplayName(LocalizedText.english(displayName))
                        .setDescription(LocalizedText.english(displayName))
                        .setDataType(dataType)
                        .setValue(value)
                        .setTypeDefinition(Identifiers.BaseDataVariableType)
                        .setValueRank(2)
                        .setArrayDimensions(new UInteger[] { 
                            UInteger.valueOf(rowCount),
                            UInteger.valueOf(columnCount) })
                        .build();

        if (variableId.contains(SetValueRequest.m_hm(""))) {
            String parentFolderId = variableId.substring(0, variableId.lastIndexOf(SetValueRequest.m_hm("")));
            if (!folders.containsKey(parentFolderId)) {
                throw new IllegalStateException(SetValueRequest.m_hm(""));
            }
            folders.get(parentFolderId).addOrganizes(node);
        }
        else {
            node.addReference(new Reference(
                    node.getNodeId(),
                    Identifiers.Organizes,
                    Identifiers.ObjectsFolder.expanded(),
                    false
            ));
        }
        
        getNodeManager().addNode(node);
        variables.put(variableId, node);
    }

    /**
     * Looks up only variables, so a folder id or an unknown id throws c_dc instead of returning a
     * value; the node's current DataValue is returned as stored.
     */
    DataValue getValue(String variableId) {
        UaVariableNode node;
        if ((node = variables.get(variableId)) == null) {
            throw new c_dc(SetValueRequest.m_hm(""));
        }
        return node.getValue();
    }

    /**
     * Replaces the stored value of a known variable; unknown ids throw c_dc as in getValue, and
     * nothing is changed.
     */
    void setValue(String variableId, DataValue value) {
        UaVariableNode node;
        if ((node = variables.get(variableId)) == null) {
            throw new c_dc(SetValueRequest.m_hm(""));
        }
        node.setValue(value);
    }
}
