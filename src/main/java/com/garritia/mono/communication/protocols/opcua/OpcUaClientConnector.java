/*
 * Runs one OPC UA client session per configured connection on top of JobBasedService: prepare
 * opens the session, clearState closes it, and getJobDefinitions turns each device into a
 * scheduled ReadGroup that reads the device's frames with an OpcUaFrameReader2. Set-value requests
 * go one at a time to an OpcUaVariableWriter built around this connector. The client and connected
 * fields are the shared state: isStarted is true only between a successful prepare and the next
 * clearState. getNodeId builds a Milo NodeId from a stored variable, and getPayload browses the
 * server into a Tree whose identifiers use the same encoding, so a browsed node can be stored as a
 * variable and addressed again.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.communication.base.exceptions.BrowseOperationException;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.PayloadProvider;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.protocols.opcua.converters.OpcUaIdentifierType;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.model.Tree;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.eclipse.milo.opcua.sdk.client.OpcUaClient;
import org.eclipse.milo.opcua.sdk.client.api.config.OpcUaClientConfigBuilder;
import org.eclipse.milo.opcua.sdk.client.api.identity.AnonymousProvider;
import org.eclipse.milo.opcua.sdk.client.api.identity.UsernameProvider;
import org.eclipse.milo.opcua.sdk.client.nodes.UaNode;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.ByteString;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.enumerated.IdType;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.core.types.enumerated.NodeClass;
import org.eclipse.milo.opcua.stack.core.util.EndpointUtil;

import static org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.Unsigned.uint;

/**
 * OPC UA client connection: reads the variables of its frames from a server (by node id), writes set values to it
 * and browses its address space.
 */
public class OpcUaClientConnector extends JobBasedService<OpcUaConnection, OpcUaFrame, OpcUaVariable> implements PayloadProvider {

    /**
     * Set by prepare and cleared by clearState. It is volatile so that threads calling isStarted
     * or getPayload see the latest session without locking.
     */
    volatile OpcUaClient client;

    /**
     * Becomes true only after connect() finishes within the timeout. After a failed connect the
     * client is present but the connector is not started.
     */
    volatile boolean connected;

    final OpcUaValueConverter converter;

    /**
     * Refers to the same object as converter, assigned in the constructor.
     */
    final OpcUaValueConverter valueConverter;

    private final SetValueRequestHandler<OpcUaVariable> setValueHandler;

    public OpcUaClientConnector(JobScheduler jobScheduler,
                            ScriptRunner scriptRunner,
                            LogConfig logService,
                            VariableValueService variableValueService,
                            LoggedVariableValueService loggedVariableValueService,
                            OpcUaConnection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        this.converter = new OpcUaValueConverter(connection);
        this.valueConverter = this.converter;
        OpcUaVariableWriter writer = new OpcUaVariableWriter(this);
        // Each request is wrapped in a one-element list, so the writer handles set values one
        // request at a time as they arrive.
        this.setValueHandler = request -> writer.handleSetValues(List.of(request));
    }

    @Override
    public boolean isStarted() {
        // Both checks are needed because a client whose connect failed or timed out exists while
        // connected is still false.
        return client != null && connected;
    }

    @Override
    protected SetValueRequestHandler<OpcUaVariable> getSetValueHandler() {
        return setValueHandler;
    }

    String getEndpointUrl() {
        String url = "opc.tcp://" + connection.getIp() + ":" + connection.getPort();
        return StringUtils.isBlank(connection.getServerName()) ? url : url + "/" + connection.getServerName();
    }

    private OpcUaClient createClient() throws Exception {
        // A null policy or mode on the connection means no security. Otherwise the converter maps
        // the stored enum to Milo's type.
        SecurityPolicy securityPolicy = connection.getSecurityPolicy() == null
                ? SecurityPolicy.None : converter.toSecurityPolicy();
        MessageSecurityMode securityMode = connection.getSecurityMode() == null
                ? MessageSecurityMode.None : converter.toMessageSecurityMode();

        // The selector keeps the first offered endpoint whose policy URI and security mode both
        // match. It rewrites that endpoint's host to the configured IP, so the client dials the
        // address it was given rather than the one the server advertises. If none match, the
        // Optional is empty.
        return OpcUaClient.create(getEndpointUrl(),
                endpoints -> endpoints.stream()
                        .filter(e -> securityPolicy.getUri().equals(e.getSecurityPolicyUri()))
                        .filter(e -> e.getSecurityMode() == securityMode)
                        .map(e -> EndpointUtil.updateUrl(e, connection.getIp()))
                        .findFirst(),
                builder -> configure(builder, securityPolicy).build());
    }

    /**
     * Sets the application name and URI, request timeout, identity and, for secured policies, the
     * client certificate, then returns the builder for build(). The URI embeds the connection id,
     * so each connection presents a distinct application URI.
     */
    private OpcUaClientConfigBuilder configure(OpcUaClientConfigBuilder builder, SecurityPolicy securityPolicy) {
        // The identity is username and password only when isUsernamePasswordAuthentication is
        // exactly TRUE. Null or false falls back to anonymous.
        builder.setApplicationName(LocalizedText.english(connection.getName()))
                .setApplicationUri("urn:garritia:mono:client:" + connection.getId())
                .setRequestTimeout(uint(converter.getTimeout()))
                .setIdentityProvider(Boolean.TRUE.equals(connection.getIsUsernamePasswordAuthentication())
                        ? new UsernameProvider(connection.getUsername(), connection.getPassword())
                        : new AnonymousProvider());

        // With no security policy no certificate is sent, so the data folder is never created or
        // read.
        if (securityPolicy != SecurityPolicy.None) {
            try {
                // The client's certificate and key live in the data folder (created on first use)
                Path dir = Path.of(System.getenv().getOrDefault("DATA_PATH", "./data"), "opcua", "client");
                Files.createDirectories(dir);
                CertificateManager2 certificates = new CertificateManager2(dir);
                builder.setCertificate(certificates.getCertificate())
                        .setCertificateChain(certificates.getCertificateChain())
                        .setKeyPair(certificates.getKeyPair());
            } catch (Exception e) {
                // Wrapped unchecked because configure runs inside the builder lambda of
                // createClient, which cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
        }

        return builder;
    }

    @Override
    protected void prepare() throws Exception {
        client = createClient();
        // The listener is attached before connect so it also sees the session that connect
        // creates.
        client.addSessionActivityListener(new SessionStateListener(this));
        // Blocks for up to the converter's timeout in milliseconds. A timeout or a connect failure
        // propagates to the caller and leaves connected false.
        client.connect().get(converter.getTimeout(), TimeUnit.MILLISECONDS);
        connected = true;
    }

    @Override
    protected void clearState() {
        OpcUaClient localClient = client;
        // The fields are cleared before the blocking disconnect, so isStarted already reports
        // false and no other caller picks up a client that is closing.
        client = null;
        connected = false;

        if (localClient != null) {
            try {
                // A failed or timed-out disconnect is only logged. clearState therefore never
                // throws, and the fields stay cleared.
                localClient.disconnect().get(converter.getTimeout(), TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                logError(connection.getName(), e);
            }
        }
    }

    @Override
    protected List<ReadGroup> getJobDefinitions() {
        // Builds one ReadGroup per device; a scan time of 500 becomes a 500 ms Duration. Frames
        // are passed as a method reference, so the group fetches the device's frame set when it
        // runs. Each group gets its own reader instance.
        return connection.getDevices()
                .stream()
                .map(device -> new ReadGroup(
                        this,
                        device.getName(),
                        device.getScanType(),
                        Duration.ofMillis(device.getScanTime()),
                        device::getFrames,
                        new OpcUaFrameReader2(this)))
                .collect(Collectors.toList());
    }

    /**
     * Node id of a variable from its namespace index, identifier type and identifier.
     */
    NodeId getNodeId(OpcUaVariable variable) {
        // A missing namespace index means 0 and a missing identifier type means STRING. For
        // example, namespace 2, type NUMERIC and identifier 1001 give numeric node 1001 in
        // namespace 2. With both unset, identifier Temperature gives string node Temperature in
        // namespace 0.
        int namespaceIndex = variable.getNamespaceIndex() == null ? 0 : variable.getNamespaceIndex();
        String identifier = variable.getIdentifier();
        OpcUaIdentifierType type = variable.getIdentifierType() == null ? OpcUaIdentifierType.STRING : variable.getIdentifierType();

        return switch (type) {
            // A non-numeric identifier throws NumberFormatException here. A malformed GUID or
            // invalid Base64 throws IllegalArgumentException in the lines below.
            case NUMERIC -> new NodeId(namespaceIndex, uint(Long.parseLong(identifier)));
            case GUID -> new NodeId(namespaceIndex, UUID.fromString(identifier));
            // Opaque identifiers are stored as Base64 text, the same form browse writes into
            // Tree.identifier.
            case OPAQUE -> new NodeId(namespaceIndex, ByteString.of(Base64.getDecoder().decode(identifier)));
            default -> new NodeId(namespaceIndex, identifier);
        };
    }

    void logWarning(String message) {
        // Writes to the logger of the connection's project, tagged with the connection name.
        logService.getProjectLogger(connection.getProject()).warn(connection.getName(), message);
    }

    /**
     * Browses the server's Objects folder (with a connection of its own when this one is not started).
     */
    @Override
    public synchronized Tree getPayload() {
        // The method is synchronized because a temporary session is written into the shared client
        // field. When not started, prepare opens a session and the finally block always closes it,
        // even if browsing fails. A running connector's session is reused and left open.
        boolean temporary = !isStarted();

        try {
            if (temporary) {
                prepare();
            }

            Tree root = new Tree();
            root.setName("Objects");
            root.setNodeId(Identifiers.ObjectsFolder.toParseableString());
            browse(Identifiers.ObjectsFolder, root);
            return root;
        } catch (Exception e) {
            // Any failure, including a failed temporary connect, reaches the caller as
            // BrowseOperationException carrying the connection name.
            throw new BrowseOperationException(connection.getName(), e);
        } finally {
            if (temporary) {
                clearState();
            }
        }
    }

    private void browse(NodeId parentId, Tree parent) throws Exception {
        // Depth-first walk: each kept child is appended to parent in the order browseNodes returns
        // it.
        for (UaNode node : client.getAddressSpace().browseNodes(parentId)) {
            NodeId nodeId = node.getNodeId();

            // The server's own diagnostics (namespace 0) are left out
            if (nodeId.getNamespaceIndex().intValue() == 0) {
                // Skipping a node here also drops its whole subtree, because recursion happens
                // only further down the loop.
                continue;
            }

            Tree child = new Tree();
            child.setName(node.getBrowseName().getName());
            child.setNodeId(nodeId.toParseableString());
            child.setNamespaceIndex(nodeId.getNamespaceIndex().intValue());
            // Opaque ids are Base64-encoded so getNodeId can decode them back. Every other id uses
            // its string form, for example 1001 for a numeric id.
            child.setIdentifier(nodeId.getType() == IdType.Opaque
                    ? Base64.getEncoder().encodeToString(((ByteString) nodeId.getIdentifier()).bytesOrEmpty())
                    : nodeId.getIdentifier().toString());
            // Maps Milo's IdType to the OpcUaIdentifierType value string. String and any other
            // type become STRING, matching getNodeId's default.
            child.setIdentifierType(switch (nodeId.getType()) {
                case Numeric -> OpcUaIdentifierType.NUMERIC.getValue();
                case Guid -> OpcUaIdentifierType.GUID.getValue();
                case Opaque -> OpcUaIdentifierType.OPAQUE.getValue();
                default -> OpcUaIdentifierType.STRING.getValue();
            });
            child.setNodeClass(node.getNodeClass().name());
            parent.getChildren().add(child);

            // Only Object nodes are descended into. Variables, methods and other node classes stay
            // leaves even if they have children.
            if (node.getNodeClass() == NodeClass.Object) {
                browse(nodeId, child);
            }
        }
    }
}
