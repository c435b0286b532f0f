/*
 * Runs an embedded Eclipse Milo OPC UA server built from one connection configuration and exposes
 * its devices, frames and variables as nodes in the address space. prepare() builds the server
 * (certificates, trust list, endpoints for each hostname, token policies, identity validation),
 * waits for it to start within a timeout from the converter, then builds and starts the namespace
 * of folders and of scalar, array and matrix nodes filled with default values for their type. The
 * running flag, server and nodeManager are shared state: prepare sets them and clearState shuts
 * them down and resets them, which also happens when prepare fails. Periodic reads come from
 * getJobDefinitions, one ReadGroup per device, and writes go through the handler from
 * getSetValueHandler.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.cluster.restcontrollers.SyncController;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.services.ReadGroup;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.JobBasedService;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.converters.EncodingType;
import com.garritia.mono.communication.protocols.opcua.converters.NodeIdType;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.user.model.ResetPassword;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.eclipse.milo.opcua.sdk.server.OpcUaServer;
import org.eclipse.milo.opcua.sdk.server.api.config.OpcUaServerConfig;
import org.eclipse.milo.opcua.sdk.server.api.config.OpcUaServerConfigBuilder;
import org.eclipse.milo.opcua.sdk.server.identity.AnonymousIdentityValidator;
import org.eclipse.milo.opcua.sdk.server.identity.CompositeValidator;
import org.eclipse.milo.opcua.sdk.server.identity.IdentityValidator;
import org.eclipse.milo.opcua.sdk.server.identity.UsernameIdentityValidator;
import org.eclipse.milo.opcua.sdk.server.util.HostnameUtil;
import org.eclipse.milo.opcua.stack.core.Identifiers;
import org.eclipse.milo.opcua.stack.core.UaException;
import org.eclipse.milo.opcua.stack.core.UaRuntimeException;
import org.eclipse.milo.opcua.stack.core.security.DefaultCertificateManager;
import org.eclipse.milo.opcua.stack.core.security.DefaultTrustListManager;
import org.eclipse.milo.opcua.stack.core.security.SecurityPolicy;
import org.eclipse.milo.opcua.stack.core.transport.TransportProfile;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;
import org.eclipse.milo.opcua.stack.core.types.builtin.DateTime;
import org.eclipse.milo.opcua.stack.core.types.builtin.LocalizedText;
import org.eclipse.milo.opcua.stack.core.types.builtin.NodeId;
import org.eclipse.milo.opcua.stack.core.types.builtin.Variant;
import org.eclipse.milo.opcua.stack.core.types.builtin.unsigned.Unsigned;
import org.eclipse.milo.opcua.stack.core.types.enumerated.MessageSecurityMode;
import org.eclipse.milo.opcua.stack.core.types.structured.UserTokenPolicy;
import org.eclipse.milo.opcua.stack.core.util.CertificateUtil;
import org.eclipse.milo.opcua.stack.server.EndpointConfiguration;
import org.eclipse.milo.opcua.stack.server.security.DefaultServerCertificateValidator;

public class OpcUaCommunication extends JobBasedService<OpcUaConnection, OpcUaFrame, OpcUaVariable> {

    /**
     * Volatile so that threads calling isStarted see the value written by prepare or clearState
     * without extra locking.
     */
    private volatile boolean running;

    /**
     * Null until prepare gets past server startup; it is built against the running server, so it
     * is always assigned after the server.
     */
    OpcUaNamespace nodeManager;

    /**
     * Built from the connection in the constructor; supplies the startup timeout in milliseconds
     * and the security policy and message security mode used for the secured endpoints.
     */
    final OpcUaValueConverter securityConfig;

    /**
     * Null until createServer returns; clearState checks for null because prepare can fail before
     * this is assigned.
     */
    private OpcUaServer server;

    /**
     * Created once in the constructor with a reference to this service and returned unchanged by
     * getSetValueHandler.
     */
    private final SetValueRequestHandler<OpcUaVariable> variableStore;

    public OpcUaCommunication(JobScheduler jobScheduler,
                              ScriptRunner scriptRunner,
                              LogConfig logService,
                              VariableValueService variableValueService,
                              LoggedVariableValueService loggedVariableValueService,
                              OpcUaConnection connection) {
        super(jobScheduler, scriptRunner, logService, variableValueService, loggedVariableValueService, connection);
        this.securityConfig = new OpcUaValueConverter(connection);
        this.variableStore = new OpcUaVariableWriter2(this);
    }

    @Override
    public boolean isStarted() {
        // True only once both the server and the namespace have started in prepare; clearState
        // sets it back to false.
        return this.running;
    }

    /**
     * Adds the anonymous policy first when enabled, then the username policy. With anonymous on
     * and username off the result is [ANONYMOUS]; with both on it is [ANONYMOUS, USERNAME]; with
     * both off it throws, so a returned array is never empty.
     */
    private UserTokenPolicy[] createTokenPolicies(OpcUaConnection connection) {
        List<UserTokenPolicy> policies = new ArrayList<>();

        if (connection.getIsAnonymousAuthentication()) {
            policies.add(OpcUaServerConfig.USER_TOKEN_POLICY_ANONYMOUS);
        }

        if (connection.getIsUsernamePasswordAuthentication()) {
            policies.add(OpcUaServerConfig.USER_TOKEN_POLICY_USERNAME);
        } else if (policies.isEmpty()) {
            // Reached only when username authentication is off and the anonymous policy was not
            // added, meaning both flags are false.
            throw new UaRuntimeException(2156462080L, ResetPassword.m_VB(""));
        }

        return policies.toArray(UserTokenPolicy[]::new);
    }

    /**
     * Copies the builder so the caller's builder stays reusable for the other endpoints of the
     * same hostname. The transport is always TCP binary here, whatever the connection's encoding
     * type is.
     */
    private EndpointConfiguration createEndpoint(EndpointConfiguration.Builder endpointBase, int port) {
        return endpointBase.copy()
                .setTransportProfile(this.getTcpTransportProfile(EncodingType.BINARY))
                .setBindPort(port)
                .build();
    }

    /**
     * Each of the three encodings has its own HTTPS transport profile; any other value throws.
     */
    private TransportProfile getHttpsTransportProfile(EncodingType encodingType) {
        switch (encodingType) {
            case BINARY -> {
                return TransportProfile.HTTPS_UABINARY;
            }
            case XML -> {
                return TransportProfile.HTTPS_UAXML;
            }
            case JSON -> {
                return TransportProfile.HTTPS_UAJSON;
            }
            default -> throw new UaRuntimeException(2156462080L, "" + encodingType);
        }
    }

    /**
     * TCP accepts only BINARY and throws for any other encoding; createEndpoint always passes
     * BINARY.
     */
    private TransportProfile getTcpTransportProfile(EncodingType encodingType) {
        switch (encodingType) {
            case BINARY -> {
                return TransportProfile.TCP_UASC_UABINARY;
            }
            default -> throw new UaRuntimeException(2156462080L, "" + encodingType);
        }
    }

    @Override
    protected SetValueRequestHandler<OpcUaVariable> getSetValueHandler() {
        return this.variableStore;
    }

    /**
     * Joins the segments with Path.of and turns the separators into forward slashes, so node paths
     * look the same on every platform. For example "plant", "line1", "temp" gives
     * "plant/line1/temp"; with no extra segments only the base path is normalised.
     */
    final String resolvePath(String basePath, String... paths) {
        return FilenameUtils.separatorsToUnix(Path.of(basePath, paths).toString());
    }

    /**
     * Creates one folder for each device and, under it, one folder for each frame. Each frame's
     * active variables then become nodes: non-array variables become scalar nodes at
     * base/frame/identifier, and array variables sharing an identifier and type become one array
     * or matrix node. Any exception, including the one thrown for bad sizes, propagates to
     * prepare.
     */
    @SuppressWarnings("all")
    private OpcUaNamespace buildNodeManager(OpcUaServer server, OpcUaConnection connection) throws UaException {
        OpcUaNamespace nodeManager = new OpcUaNamespace(server, SyncController.m_NFa(""));

        for (OpcUaDevice device : connection.getDevices()) {
            final String basePath = device.getBasePath();

            // The device folder sits at the base path itself; frame folders and variable nodes are
            // resolved beneath the same base path.
            nodeManager.addFolder(this.resolvePath(basePath), device.getName(), device.getDsc());

            for (final OpcUaFrame frame : device.getFrames()) {
                nodeManager.addFolder(this.resolvePath(basePath, frame.getPath()), frame.getName(), frame.getDsc());

                // Add single variables
                frame.getVariables().stream()
                        .filter(v -> v.getIsActive() && !v.getIsArray())
                        .collect(Collectors.toList())
                        .forEach(variable -> nodeManager.addVariable(this.resolvePath(basePath, frame.getPath(), variable.getIdentifier()),
                                variable.getName(),
                                variable.getDsc(),
                                this.getNodeId(variable.getType()),
                                this.getDefaultValue(variable.getType())));

                // Add array variables, grouped by identifier and type and sized by their largest indexes
                frame.getVariables().stream()
                        .filter(v -> v.getIsActive() && v.getIsArray())
                        .collect(Collectors.toList())
                        .stream()
                        .collect(Collectors.groupingBy(v -> ImmutablePair.of(v.getIdentifier(), v.getType())))
                        // Generate dimensions
                        .entrySet()
                        .stream()
                        .collect(Collectors.toMap(Map.Entry::getKey, value -> {
                            // For each identifier and type group, the size of each dimension is
                            // the largest index found among its members, not a count. For example,
                            // members with first indexes 1, 3 and 2 and no second index give (3,
                            // null).
                            if (value.getValue() != null) {
                                return ImmutablePair.of(
                                    value.getValue()
                                            .stream()
                                            .filter(v -> v.getFirstDimensionIndex() != null)
                                            .map(v -> v.getFirstDimensionIndex())
                                            .max(Comparator.naturalOrder())
                                            .orElse(null),
                                    value.getValue()
                                            .stream()
                                            .filter(v -> v.getSecondDimensionIndex() != null)
                                            .map(v -> v.getSecondDimensionIndex())
                                            .max(Comparator.naturalOrder())
                                            .orElse(null)
                                );
                            } else {
                                return ImmutablePair.<Integer, Integer>nullPair();
                            }
                        }))
                        .forEach((k, v) -> {
                            // The size pair picks the node kind. A null first size means no member
                            // had a first index, so the group is skipped. (3, null) becomes a
                            // one-dimensional array of length 3, and (2, 4) becomes a 2 by 4
                            // matrix. Any other pair, such as a first size of 0 or a second size
                            // of 0, throws. The identifier is used as the path segment, name and
                            // description of the node.
                            if (v.left == null) {
                                // Nothing was found
                                return;
                            } else if (v.left > 0 && v.right == null) {
                                // this is a 1 dimensional array
                                nodeManager.addArrayVariable(this.resolvePath(basePath, frame.getPath(), k.left),
                                        k.left,
                                        k.left,
                                        getNodeId(k.right),
                                        createArrayValue(k.right, v.left),
                                        v.left);
                            } else if (v.left > 0 && v.right > 0) {
                                // this is a 2 dimensional array
                                nodeManager.addMatrixVariable(this.resolvePath(basePath, frame.getPath(), k.left),
                                        k.left,
                                        k.left,
                                        getNodeId(k.right),
                                        createArrayValue(k.right, v.left, v.right),
                                        v.left,
                                        v.right);
                            } else {
                                // The message is just the two sizes written next to each other, so
                                // (0, null) reads "0null".
                                throw new IllegalArgumentException(v.left + "" + v.right);
                            }
                        });
            }
        }

        // Returned without being started; prepare calls startup on it.
        return nodeManager;
    }

    @Override
    protected List<ReadGroup> getJobDefinitions() {
        // Builds one read group per device, named after the device, with its scan type and its
        // scan time in milliseconds. The device's getFrames is passed as a supplier rather than as
        // a fixed list, and each group gets its own OpcUaFrameReader.
        return this.connection.getDevices()
                .stream()
                .map(device -> new ReadGroup(
                        this,
                        device.getName(),
                        device.getScanType(),
                        Duration.ofMillis(device.getScanTime()),
                        device::getFrames,
                        new OpcUaFrameReader(this)))
                .collect(Collectors.toList());
    }

    /**
     * Builds validators to match the token policies. The first argument of the username validator
     * is the anonymous flag, which lets that validator accept anonymous tokens too when anonymous
     * access is on. A login succeeds only if the username and password are both non-blank and
     * exactly equal, case included, to the configured ones. Two validators are wrapped in a
     * composite, and one is returned as it is.
     */
    private IdentityValidator<?> createIdentityValidator(OpcUaConnection connection) {
        List<IdentityValidator<?>> validators = new ArrayList<>();

        if (connection.getIsAnonymousAuthentication()) {
            validators.add(new AnonymousIdentityValidator());
        }

        if (connection.getIsUsernamePasswordAuthentication()) {
            validators.add(new UsernameIdentityValidator(
                    connection.getIsAnonymousAuthentication(),
                    challenge -> {
                        final var actualUsername = challenge.getUsername();
                        final var actualPassword = challenge.getPassword();

                        return StringUtils.isNotBlank(actualUsername)
                                && StringUtils.isNotBlank(actualPassword)
                                && actualUsername.equals(connection.getUsername())
                                && actualPassword.equals(connection.getPassword());
                    }));
        }

        // Both flags are off in this case; createServer has already called createEndpoints, whose
        // call to createTokenPolicies throws in that case.
        if (validators.isEmpty()) {
            return null;
        } else if (validators.size() > 1) {
            return new CompositeValidator(validators);
        } else {
            return validators.get(0);
        }
    }

    /**
     * Each type gets a zero or empty value of the matching Java or Milo unsigned type, so the
     * initial Variant agrees with the data type from getNodeId. DATE_TIME takes the time at which
     * the namespace is built, and any other type throws.
     */
    private DataValue getDefaultValue(NodeIdType type) {
        switch (type) {
            case BOOLEAN -> {
                return new DataValue(new Variant(false));
            }
            case SBYTE -> {
                return new DataValue(new Variant((byte) 0x00));
            }
            case BYTE -> {
                return new DataValue(new Variant(Unsigned.ubyte(0x00)));
            }
            case INT16 -> {
                return new DataValue(new Variant((short) 0x00));
            }
            case UINT16 -> {
                return new DataValue(new Variant(Unsigned.ushort(0x00)));
            }
            case INT32 -> {
                return new DataValue(new Variant(0x00));
            }
            case UINT32 -> {
                return new DataValue(new Variant(Unsigned.uint(0x00)));
            }
            case INT64 -> {
                return new DataValue(new Variant(0x00L));
            }
            case FLOAT -> {
                return new DataValue(new Variant(0.0f));
            }
            case DOUBLE -> {
                return new DataValue(new Variant(0.0));
            }
            case STRING -> {
                return new DataValue(new Variant(""));
            }
            case DATE_TIME -> {
                return new DataValue(new Variant(DateTime.now()));
            }
            default -> throw new IllegalArgumentException("" + type);
        }
    }

    @Override
    protected void prepare() {
        // The server must be running before the namespace is built, because the namespace is
        // created against it. Waiting on startup with the converter's timeout turns a slow start
        // into a TimeoutException, which the catch handles.
        try {
            this.server = this.createServer(this.connection);
            this.server.startup().get(this.securityConfig.getTimeout(), TimeUnit.MILLISECONDS);
            this.nodeManager = this.buildNodeManager(this.server, this.connection);
            this.nodeManager.startup();

            // Set last, so isStarted stays false if any step above throws.
            this.running = true;
        } catch (Exception e) {
            // Shuts down whatever server or namespace was already assigned and resets the running
            // flag before the failure is reported.
            this.clearState();

            this.logError(SyncController.m_NFa(""), e);

            // The original exception is kept as the cause of the wrapper.
            throw new CommunicationException(ResetPassword.m_VB(""), e);
        }
    }

    /**
     * Fills a one- or two-dimensional array with the type's default value. The array is created
     * from defaultValue.getClass(), so its elements are boxed objects: INT32 with sizes (3) gives
     * Integer[3] of zeros, and (2, 4) gives Integer[2][4]. Every slot holds the same default
     * instance.
     */
    private DataValue createArrayValue(NodeIdType type, int... dimensions) {
        Object defaultValue;

        switch (type) {
            case BOOLEAN -> defaultValue = false;
            case SBYTE -> defaultValue = (byte) 0x00;
            case BYTE -> defaultValue = Unsigned.ubyte(0x00);
            case INT16 -> defaultValue = (short) 0x00;
            case UINT16 -> defaultValue = Unsigned.ushort(0x00);
            case INT32 -> defaultValue = 0x00;
            case UINT32 -> defaultValue = Unsigned.uint(0x00);
            case INT64 -> defaultValue = 0x00L;
            case FLOAT -> defaultValue = 0.0f;
            case DOUBLE -> defaultValue = 0.0;
            case STRING -> defaultValue = "";
            case DATE_TIME -> defaultValue = DateTime.now();
            default -> throw new IllegalArgumentException("" + type);
        }

        // The single size is the array length; a size of 0 gives an empty array.
        if (dimensions.length == 1) {
            Object array = Array.newInstance(defaultValue.getClass(), dimensions[0]);

            for (int i = 0, d1 = Array.getLength(array); i < d1; i++) {
                Array.set(array, i, defaultValue);
            }

            return new DataValue(new Variant(array));
        } else if (dimensions.length == 2) {
            // The outer array holds the inner arrays, so its component type is the inner array type
            Object array = Array.newInstance(Array.newInstance(defaultValue.getClass(), 0).getClass(), dimensions[0]);

            for (int i = 0, d1 = Array.getLength(array); i < d1; i++) {
                // Each row gets its own inner array, so the rows do not share storage.
                Object secondary = Array.newInstance(defaultValue.getClass(), dimensions[1]);
                for (int j = 0, d2 = Array.getLength(secondary); j < d2; j++) {
                    Array.set(secondary, j, defaultValue);
                }

                Array.set(array, i, secondary);
            }

            return new DataValue(new Variant(array));
        }

        // Reached when zero or more than two sizes are passed.
        throw new IllegalArgumentException(ResetPassword.m_VB(""));
    }

    /**
     * Collects endpoints for each distinct hostname; the LinkedHashSet drops the primary hostname
     * if it also appears in the list and keeps insertion order. Each hostname gets a secured and
     * an unsecured TCP endpoint, plus a secured and an unsecured HTTPS endpoint when HTTPS is
     * enabled, so 2 or 4 per hostname before the set removes duplicates.
     */
    private Set<EndpointConfiguration> createEndpoints(X509Certificate certificate, OpcUaConnection connection) {
        Set<EndpointConfiguration> endpoints = new LinkedHashSet<>();

        Set<String> hostnames = new LinkedHashSet<>();
        hostnames.add(HostnameUtil.getHostname());
        hostnames.addAll(HostnameUtil.getHostnames(SyncController.m_NFa("")));

        for (String hostname : hostnames) {
            // The endpoint binds to the connection's IP; the hostname is only the advertised
            // address. Token policies are rebuilt for each hostname and throw if no authentication
            // is enabled.
            EndpointConfiguration.Builder builder = EndpointConfiguration.newBuilder()
                    .setBindAddress(this.connection.getIp())
                    .setHostname(hostname)
                    .setPath(ResetPassword.m_VB(""))
                    .setCertificate(certificate)
                    .addTokenPolicies(createTokenPolicies(connection));

            // Create secure endpoints using settings from connection
            endpoints.add(this.createEndpoint(builder.copy()
                    .setSecurityPolicy(this.securityConfig.toSecurityPolicy())
                    .setSecurityMode(this.securityConfig.toMessageSecurityMode()), connection.getPort()));

            // Create insecure endpoints
            EndpointConfiguration.Builder bindingBuilder = builder.copy()
                    .setPath(SyncController.m_NFa(""))
                    .setSecurityPolicy(SecurityPolicy.None)
                    .setSecurityMode(MessageSecurityMode.None);

            // Shares the TCP port of the secured endpoint and differs from it only in its path and
            // its lack of security.
            endpoints.add(this.createEndpoint(bindingBuilder, connection.getPort()));

            // HTTPS endpoints use Sign in place of SignAndEncrypt
            if (this.connection.getIsHttpsEnabled()) {
                // Uses the same security policy as the secured TCP endpoint, on the HTTPS port
                // with the connection's encoding type.
                endpoints.add(this.createHttpsEndpoint(builder.copy()
                        .setSecurityPolicy(this.securityConfig.toSecurityPolicy())
                        .setSecurityMode(this.securityConfig.toMessageSecurityMode() == MessageSecurityMode.SignAndEncrypt
                                ? MessageSecurityMode.Sign
                                : this.securityConfig.toMessageSecurityMode()), connection.getHttpsPort(), connection.getEncodingType()));

                // Reuses the unsecured builder, so the unsecured HTTPS endpoint has the same path
                // as the unsecured TCP endpoint.
                endpoints.add(this.createHttpsEndpoint(bindingBuilder, connection.getHttpsPort(), connection.getEncodingType()));
            }
        }

        return endpoints;
    }

    /**
     * Sets up a security directory under a root taken from a system property, with a trust list in
     * a subdirectory of it. The project's CertificateManager supplies the server key pair, the
     * certificate chain and, if needed, the HTTPS material. The server is configured but not
     * started here.
     */
    private OpcUaServer createServer(OpcUaConnection connection) throws Exception {
        String securityRoot = System.getProperty(SyncController.m_NFa(""));
        Path securityTemp = Path.of(securityRoot, ResetPassword.m_VB(""), SyncController.m_NFa(""), ResetPassword.m_VB(""));
        // createDirectories also creates any missing parent directories of the security path.
        if (!Files.exists(securityTemp)) {
            Files.createDirectories(securityTemp);
        }

        File pkiDir = securityTemp.resolve(SyncController.m_NFa("")).toFile();

        DefaultTrustListManager trustListManager = new DefaultTrustListManager(pkiDir);

        // Boolean.TRUE.equals treats a null HTTPS flag as false.
        CertificateManager certificateManager = new CertificateManager(securityTemp, Boolean.TRUE.equals(this.connection.getIsHttpsEnabled()));

        DefaultServerCertificateValidator certificateValidator = new DefaultServerCertificateValidator(trustListManager);

        // The application URI is read from the certificate's subject alternative name so that the
        // two agree; a certificate without a URI entry stops server creation with an exception.
        String applicationUri = CertificateUtil.getSanUri(certificateManager.getCertificate())
                .orElseThrow(() -> new UaRuntimeException(
                        2156462080L,
                        SyncController.m_NFa("")));

        OpcUaServerConfigBuilder serverConfigBuilder = OpcUaServerConfig.builder()
                .setApplicationUri(applicationUri)
                .setApplicationName(LocalizedText.english(ResetPassword.m_VB("")))
                .setEndpoints(this.createEndpoints(certificateManager.getCertificate(), connection))
                .setCertificateManager(new DefaultCertificateManager(certificateManager.getServerKeyPair(), certificateManager.getCertificateChain()))
                .setTrustListManager(trustListManager)
                .setCertificateValidator(certificateValidator)
                .setIdentityValidator(this.createIdentityValidator(connection));

        // HTTPS key material is set only when HTTPS is enabled, and the chain holds the single
        // HTTPS certificate.
        if (Boolean.TRUE.equals(this.connection.getIsHttpsEnabled())) {
            X509Certificate httpsCertificate = certificateManager.getHttpsCertificate();
            serverConfigBuilder.setHttpsKeyPair(certificateManager.getHttpsKeyPair())
                    .setHttpsCertificateChain(new X509Certificate[]{httpsCertificate});
        }

        return new OpcUaServer(serverConfigBuilder.build());
    }

    /**
     * Maps each type to its built-in OPC UA data type NodeId. It covers the same cases as
     * getDefaultValue and createArrayValue, so a node's declared type and initial value agree; any
     * other type throws.
     */
    private NodeId getNodeId(NodeIdType type) {
        switch (type) {
            case BOOLEAN -> {
                return Identifiers.Boolean;
            }
            case SBYTE -> {
                return Identifiers.SByte;
            }
            case BYTE -> {
                return Identifiers.Byte;
            }
            case INT16 -> {
                return Identifiers.Int16;
            }
            case UINT16 -> {
                return Identifiers.UInt16;
            }
            case INT32 -> {
                return Identifiers.Int32;
            }
            case UINT32 -> {
                return Identifiers.UInt32;
            }
            case INT64 -> {
                return Identifiers.Int64;
            }
            case FLOAT -> {
                return Identifiers.Float;
            }
            case DOUBLE -> {
                return Identifiers.Double;
            }
            case STRING -> {
                return Identifiers.String;
            }
            case DATE_TIME -> {
                return Identifiers.DateTime;
            }
            default -> throw new IllegalArgumentException("" + type);
        }
    }

    @Override
    protected void clearState() {
        // Checked for null because prepare can fail before either field is assigned. The namespace
        // is shut down before the server it was built against.
        if (this.nodeManager != null) {
            this.nodeManager.shutdown();
        }

        if (this.server != null) {
            this.server.shutdown();
        }

        // Reset after both shutdown calls, so isStarted reports false from here on.
        running = false;
    }

    /**
     * Works like createEndpoint, but on the HTTPS port with a transport profile chosen from the
     * encoding type; copying leaves the shared builder usable for the other endpoints.
     */
    private EndpointConfiguration createHttpsEndpoint(EndpointConfiguration.Builder builder, int port, EncodingType encodingType) {
        return builder.copy()
                .setTransportProfile(this.getHttpsTransportProfile(encodingType))
                .setBindPort(port)
                .build();
    }

}
