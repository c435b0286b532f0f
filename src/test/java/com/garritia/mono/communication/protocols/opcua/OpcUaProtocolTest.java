/*
 * Tests two OPC UA paths. One calls the private token-policy builder by reflection and expects
 * both the anonymous and the username policy when both authentications are enabled. The other
 * starts a Milo server on a free loopback port with no security and anonymous login, adds a
 * namespace holding a three-element Int32 array, and writes one element by index through the
 * client connector. The server and the client are stopped in finally blocks, so a failed assertion
 * does not leave them running.
 */
package com.garritia.mono.communication.protocols.opcua;

import static org.assertj.core.api.Assertions.assertThat;

import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.protocols.opcua.converters.NodeIdType;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.milo.opcua.sdk.core.AccessLevel;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.api.DataItem;
import org.eclipse.milo.opcua.sdk.server.api.ManagedNamespaceWithLifecycle;
import org.eclipse.milo.opcua.sdk.server.api.MonitoredItem;
import org.eclipse.milo.opcua.sdk.server.api.config.OpcUaServerConfig;
import org.eclipse.milo.opcua.sdk.server.identity.AnonymousIdentityValidator;
import org.eclipse.milo.opcua.sdk.server.nodes.UaVariableNode;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.security.DefaultCertificateManager;
import org.eclipse.milo.opcua.stack.core.security.DefaultTrustListManager;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.core.types.structured.UserTokenPolicy;
import org.eclipse.milo.opcua.stack.server.EndpointConfiguration;
import org.eclipse.milo.opcua.stack.server.security.DefaultServerCertificateValidator;
import org.junit.jupiter.api.Test;

/**
 * The OPC UA server connection's endpoints, and the OPC UA client connection writing to a Milo server on loopback.
 */
class OpcUaProtocolTest {

    /** A namespace holding one writable Int32 array node "numbers". */
    static class ArrayNamespace extends ManagedNamespaceWithLifecycle {
        /**
         * Set by the startup task and not by the constructor; it stays null until startup() runs,
         * and the test reads the written array back from it.
         */
        UaVariableNode node;

        ArrayNamespace(OpcUaServer server) {
            // The server assigns this namespace an index at runtime, and the client variable later
            // addresses the node through that index.
            super(server, "urn:test:arrays");
            // Node creation runs as a startup task, so the node exists only after
            // namespace.startup() is called.
            getLifecycleManager().addStartupTask(() -> {
                // Data type Int32 with value rank 1 declares a one-dimensional Int32 array, and
                // READ_WRITE on both access levels lets an anonymous client write to it.
                node = new UaVariableNode.UaVariableNodeBuilder(getNodeContext())
                        .setNodeId(newNodeId("numbers"))
                        .setAccessLevel(AccessLevel.READ_WRITE)
                        .setUserAccessLevel(AccessLevel.READ_WRITE)
                        .setBrowseName(newQualifiedName("numbers"))
                        .setDisplayName(LocalizedText.english("numbers"))
                        .setDataType(Identifiers.Int32)
                        .setValueRank(1)
                        .setTypeDefinition(Identifiers.BaseDataVariableType)
                        .build();
                // Starting from [0, 0, 0] makes a write to index 1 show as [0, 42, 0], with both
                // neighbours unchanged.
                node.setValue(new DataValue(new Variant(new Integer[]{0, 0, 0})));
                getNodeManager().addNode(node);
            });
        }

        /**
         * The base class requires these monitoring callbacks; the test creates no subscriptions,
         * so they are left empty.
         */
        @Override public void onDataItemsCreated(List<DataItem> dataItems) { }
        @Override public void onDataItemsModified(List<DataItem> dataItems) { }
        @Override public void onDataItemsDeleted(List<DataItem> dataItems) { }
        @Override public void onMonitoringModeChanged(List<MonitoredItem> monitoredItems) { }
    }

    @Test
    void serverWithBothAuthenticationsOffersAnonymousAndUsernameTokens() throws Exception {
        OpcUaConnection connection = new OpcUaConnection();
        connection.setIsAnonymousAuthentication(true);
        connection.setIsUsernamePasswordAuthentication(true);
        // createTokenPolicies is private, so it is reached by reflection; renaming it or changing
        // its parameter makes getDeclaredMethod throw NoSuchMethodException.
        Method createTokenPolicies = OpcUaCommunication.class.getDeclaredMethod("createTokenPolicies", OpcUaConnection.class);
        createTokenPolicies.setAccessible(true);

        // The same connection goes to the constructor and to the method call; the other five
        // constructor arguments are null.
        UserTokenPolicy[] policies = (UserTokenPolicy[]) createTokenPolicies.invoke(
                new OpcUaCommunication(null, null, null, null, null, connection), connection);

        // containsExactly also checks the order: anonymous first, then username, with no further
        // policy.
        assertThat(policies).containsExactly(OpcUaServerConfig.USER_TOKEN_POLICY_ANONYMOUS,
                OpcUaServerConfig.USER_TOKEN_POLICY_USERNAME);
    }

    @Test
    void clientWritesOneElementOfAnArrayNode() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the
        // server can bind that port.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        DefaultTrustListManager trustList = new DefaultTrustListManager(Files.createTempDirectory("opcua-pki").toFile());
        // One endpoint on loopback with SecurityPolicy.None and MessageSecurityMode.None that
        // accepts only anonymous tokens, so the client needs no certificate or credentials.
        OpcUaServer server = new OpcUaServer(OpcUaServerConfig.builder()
                .setApplicationUri("urn:test:server")
                .setApplicationName(LocalizedText.english("test"))
                .setEndpoints(Set.of(EndpointConfiguration.newBuilder()
                        .setBindAddress("127.0.0.1").setHostname("127.0.0.1").setBindPort(port)
                        .setSecurityPolicy(SecurityPolicy.None).setSecurityMode(MessageSecurityMode.None)
                        .addTokenPolicies(OpcUaServerConfig.USER_TOKEN_POLICY_ANONYMOUS).build()))
                .setCertificateManager(new DefaultCertificateManager())
                .setTrustListManager(trustList)
                .setCertificateValidator(new DefaultServerCertificateValidator(trustList))
                .setIdentityValidator(AnonymousIdentityValidator.INSTANCE)
                .build());
        // The namespace is started before the server, so the array node is in place when the
        // client connects.
        ArrayNamespace namespace = new ArrayNamespace(server);
        namespace.startup();
        // get() blocks until the server has finished starting, so the client does not connect too
        // early.
        server.startup().get();
        try {
            OpcUaConnection connection = new OpcUaConnection();
            connection.setName("opcua test");
            connection.setIp("127.0.0.1");
            connection.setPort(port);
            OpcUaVariable element = new OpcUaVariable();
            element.setName("second");
            element.setType(NodeIdType.INT32);
            // isArray together with first-dimension index 1 addresses the second element of the
            // array node, not the whole array.
            element.setIsArray(true);
            element.setFirstDimensionIndex(1);
            // The namespace index is taken from the running namespace because the server assigns
            // it.
            element.setNamespaceIndex(namespace.getNamespaceIndex().intValue());
            // Matches the string identifier that newNodeId("numbers") gave the node.
            element.setIdentifier("numbers");

            OpcUaClientConnector client = new OpcUaClientConnector(null, null, null, null, null, connection);
            // prepare() runs before the set-value handler is used, and clearState() in the finally
            // block runs even when the write or the assertion fails.
            client.prepare();
            try {
                // The value arrives as the text "42" and has to end up as an Int32 element of the
                // node.
                client.getSetValueHandler().handle(new SetValueRequest<>(element, "42", Map.of()));
                // The value is read straight from the server's node, not through the client: only
                // index 1 changed, and it now holds 42.
                assertThat((Integer[]) namespace.node.getValue().getValue().getValue()).containsExactly(0, 42, 0);
            } finally {
                client.clearState();
            }
        } finally {
            // Shutting down in finally stops the server whatever the outcome of the test.
            server.shutdown().get();
        }
    }
}
