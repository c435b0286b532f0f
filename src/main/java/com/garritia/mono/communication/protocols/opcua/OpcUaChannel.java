/*
 * Runs an embedded Eclipse Milo OPC UA server that publishes the configured devices, frames and
 * variables as nodes in an address space. startChannel builds the server configuration from the
 * connection (certificates, trust list, endpoints and identity validation), waits for the server
 * to start, and only then builds the namespace of folders and variable nodes. stopChannel shuts
 * down whichever of the namespace and server exist, so it also cleans up after a start that failed
 * halfway. For scanning, the base class receives one ServiceConfig per device backed by an
 * OpcUaFrameReader, and writes go through an OpcUaVariableWriter. The server, nodeManager and
 * running fields are the state that start, stop and isRunning share.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.services.AbstractProtocolConnection;
import com.garritia.mono.communication.base.services.ServiceConfig;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.opcua.enums.OpcUaAccessKind;
import com.garritia.mono.communication.protocols.opcua.enums.OpcUaDataKind;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.config.RedisConfig;
import com.garritia.mono.job.scheduler.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.services.ScriptExecutionService;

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
import org.eclipse.milo.opcua.stack.core.StatusCodes;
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

/**
 * Channel that hosts an OPC UA server for one OpcUaConnection, using the base class to schedule
 * device scans and to route value writes.
 */
public class OpcUaChannel
    extends AbstractProtocolConnection<OpcUaConnection, OpcUaFrame, OpcUaVariable> {

    /**
     * Handler for incoming set-value requests, created once in the constructor and returned by
     * getVariableStore.
     */
    private final SetValueHandler<OpcUaVariable> variableStore;
    /**
     * Built from the connection in the constructor; supplies the startup timeout, the security
     * policy and the security mode used for the encrypted endpoints.
     */
    final SecurityConfig securityConfig;
    /**
     * Null until startChannel has built the server; stopChannel only shuts it down when it is
     * non-null.
     */
    private OpcUaServer server;
    /**
     * Volatile so that a thread calling isRunning sees the latest value written by startChannel or
     * stopChannel.
     */
    private volatile boolean running;

    /**
     * Address space holding the device, frame and variable nodes; stays null until the server has
     * started.
     */
    VariableNamespace nodeManager;

    @Override
    protected void startChannel() {
        // Steps run in a fixed order: build the server, start it, then build the namespace against
        // the running server, and mark the channel running only after both have succeeded.
        try {
            this.server = this.createServer(this.connection);
            // Blocks for at most the configured startup timeout in milliseconds; a timeout,
            // interruption or startup failure from get lands in the catch below.
            this.server
                .startup()
                .get(this.securityConfig.getStartupTimeout(), TimeUnit.MILLISECONDS);

            nodeManager = createNodeManager(server, connection);
            nodeManager.startup();

            this.running = true;

        } catch (Exception e) {
            // Releases any server or namespace already created before the failure, so a failed
            // start leaves running false.
            stopChannel();

            logError(LoggedVariableValueDto.decode(""), e);
            // Every failure, checked or unchecked, reaches the caller as a CommunicationException
            // that keeps the original cause.
            throw new CommunicationException(RedisConfig.decode(""), e);
        }
    }

    @Override
    protected void stopChannel() {
        // The namespace is shut down before the server that it is registered with.
        if (nodeManager != null) {
            nodeManager.shutdown();
        }

        if (server != null) {
            server.shutdown();
        }

        // Cleared even when nothing was created, so stopChannel can be called safely after a start
        // that failed early.
        this.running = false;
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    /** {@inheritDoc} */
    @Override
    protected List<ServiceConfig> createDevices() {
        // Builds one ServiceConfig per device, converting its scan time from milliseconds to a
        // Duration. device::getFrames is passed as a supplier, so the frames are read each time it
        // is called rather than copied here, and every device gets its own OpcUaFrameReader.
        return this.connection.getDevices().stream()
            .map(device -> new ServiceConfig(this, device.getName(),
                device.getScanType(), Duration.ofMillis(device.getScanTime()),
                device::getFrames, new OpcUaFrameReader(this)))
            .collect(Collectors.toList());
    }

    /** {@inheritDoc} */
    @Override
    protected SetValueHandler<OpcUaVariable> getVariableStore() {
        return this.variableStore;
    }

    private OpcUaServer createServer(OpcUaConnection connection) throws Exception {
        // The base directory is the system property named by the first decoded string, followed by
        // three fixed path segments; it is created when it does not exist yet.
        Path baseDir =
            Path.of(System.getProperty(LoggedVariableValueDto.decode("")), RedisConfig.decode(""),
                LoggedVariableValueDto.decode(""), RedisConfig.decode(""));

        if (!Files.exists(baseDir)) {
            Files.createDirectories(baseDir);
        }

        // Directory that DefaultTrustListManager uses to keep trusted, rejected and issuer
        // certificates.
        File securityTempDir = baseDir.resolve(LoggedVariableValueDto.decode("")).toFile();

        DefaultTrustListManager trustListManager =
            new DefaultTrustListManager(securityTempDir);

        // The key store is told whether HTTPS is enabled, since the HTTPS key pair and certificate
        // are only read from it further down in that case.
        OpcUaHttpsKeyStore keyStore = new OpcUaHttpsKeyStore(baseDir,
            Boolean.TRUE.equals(this.connection.getIsHttpsEnabled()));

        DefaultServerCertificateValidator certificateValidator =
            new DefaultServerCertificateValidator(trustListManager);

        // The application URI must match the URI in the certificate's subject alternative name; a
        // certificate without one stops creation with Bad_ConfigurationError.
        String applicationUri =
            CertificateUtil.getSanUri(keyStore.getCertificate()).orElseThrow(() ->
                new UaRuntimeException(StatusCodes.Bad_ConfigurationError,
                    LoggedVariableValueDto.decode("")));

        // The builder chain is evaluated left to right, so createEndpoints runs before
        // createIdentityValidator and its configuration errors surface first.
        OpcUaServerConfigBuilder serverConfigBuilder = OpcUaServerConfig.builder()
            .setApplicationUri(applicationUri)
            .setApplicationName(LocalizedText.english(RedisConfig.decode("")))
            .setEndpoints(createEndpoints(keyStore.getCertificate(), connection))
            .setCertificateManager(new DefaultCertificateManager(keyStore.getKeyPair(),
                keyStore.getCertificateChain()))
            .setTrustListManager(trustListManager)
            .setCertificateValidator(certificateValidator)
            .setIdentityValidator(createIdentityValidator(connection));

        // A Boolean.TRUE comparison treats a null HTTPS flag as disabled; only then are the HTTPS
        // key pair and a single-element certificate chain set.
        if (Boolean.TRUE.equals(this.connection.getIsHttpsEnabled())) {
            X509Certificate httpsCert = keyStore.getHttpsCertificate();
            serverConfigBuilder.setHttpsKeyPair(keyStore.getHttpsKeyPair())
                .setHttpsCertificateChain(new X509Certificate[] {httpsCert});
        }

        OpcUaServerConfig serverConfig = serverConfigBuilder.build();

        // The server is only constructed here; startChannel starts it.
        return new OpcUaServer(serverConfig);
    }

    /**
     * Collects one validator per enabled authentication mode and returns a CompositeValidator for
     * two, the single validator for one, and null for none. With neither flag set, createEndpoints
     * in createServer has already thrown, so null does not reach the builder from there.
     */
    private IdentityValidator<?> createIdentityValidator(OpcUaConnection connection) {
        List<IdentityValidator<?>> identityValidators = new ArrayList<>();

        if (connection.getIsAnonymousAuthentication()) {
            identityValidators.add(new AnonymousIdentityValidator());
        }

        if (connection.getIsUsernamePasswordAuthentication()) {
            // The first argument passes the anonymous flag on to the username validator, so
            // anonymous tokens are accepted here only when anonymous login is enabled as well.
            identityValidators.add(new UsernameIdentityValidator(
                connection.getIsAnonymousAuthentication(),
                challenge -> {
                    String username = challenge.getUsername();
                    String password = challenge.getPassword();

                    // A blank username or password is rejected outright; otherwise both must equal
                    // the configured values exactly, with case sensitivity.
                    if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(
                        password)) {
                        return username.equals(connection.getUsername())
                            && password.equals(connection.getPassword());
                    }

                    return false;
                }));
        }

        if (!identityValidators.isEmpty()) {
            if (identityValidators.size() > 1) {
                return new CompositeValidator(identityValidators);
            } else {
                return identityValidators.get(0);
            }
        }

        return null;
    }

    /**
     * For each host name this adds an encrypted and an unsecured TCP endpoint, plus an encrypted
     * and an unsecured HTTPS endpoint when HTTPS is on. For example, three distinct host names
     * with HTTPS enabled give 3 × 4 = 12 endpoint configurations.
     */
    private Set<EndpointConfiguration> createEndpoints(X509Certificate certificate,
        OpcUaConnection config) {
        Set<EndpointConfiguration> endpoints = new LinkedHashSet<>();
        Set<String> endpointIps = new LinkedHashSet<>();
        // The LinkedHashSet keeps the primary host name first and drops host names that occur
        // twice in the lookup results.
        endpointIps.add(HostnameUtil.getHostname());
        endpointIps.addAll(HostnameUtil.getHostnames(LoggedVariableValueDto.decode("")));

        // The set always holds at least the primary host name, so the loop body, and the
        // token-policy check inside it, runs at least once.
        for (String endpointIp : endpointIps) {
            // Shared base for every endpoint of this host: bind address from the connection,
            // advertised host name, path, server certificate and token policies. Each variant
            // below copies it, so its settings are never changed.
            EndpointConfiguration.Builder endpointConfigurationBuilder =
                EndpointConfiguration.newBuilder()
                    .setBindAddress(this.connection.getIp())
                    .setHostname(endpointIp)
                    .setPath(RedisConfig.decode(""))
                    .setCertificate(certificate)
                    .addTokenPolicies(createUserTokenPolicies(config));

            // Encrypted TCP endpoint, using the policy and mode from securityConfig.
            EndpointConfiguration.Builder encryptedOpcUaTcpEndpointBuilder =
                endpointConfigurationBuilder.copy()
                    .setSecurityPolicy(this.securityConfig.getSecurityPolicy())
                    .setSecurityMode(this.securityConfig.getSecurityMode());
            endpoints.add(
                createTcpEndpoint(encryptedOpcUaTcpEndpointBuilder, config.getPort()));

            // Unsecured variant using a different path, SecurityPolicy.None and
            // MessageSecurityMode.None; this builder is reused below for the unsecured HTTPS
            // endpoint.
            EndpointConfiguration.Builder clearOpcUaTcpEndpointBuilder =
                endpointConfigurationBuilder.copy().setPath(LoggedVariableValueDto.decode(""))
                    .setSecurityPolicy(SecurityPolicy.None)
                    .setSecurityMode(MessageSecurityMode.None);
            endpoints.add(createTcpEndpoint(clearOpcUaTcpEndpointBuilder, config.getPort()));

            if (this.connection.getIsHttpsEnabled()) {
                // SignAndEncrypt is reduced to Sign for HTTPS, while None and Sign pass through
                // unchanged.
                MessageSecurityMode httpsSecurityMode =
                    this.securityConfig.getSecurityMode()
                        == MessageSecurityMode.SignAndEncrypt ? MessageSecurityMode.Sign :
                        this.securityConfig.getSecurityMode();

                EndpointConfiguration.Builder encryptedOpcUaHttpEndpointBuilder =
                    endpointConfigurationBuilder.copy()
                        .setSecurityPolicy(this.securityConfig.getSecurityPolicy())
                        .setSecurityMode(httpsSecurityMode);
                endpoints.add(createHttpsEndpoint(encryptedOpcUaHttpEndpointBuilder,
                    config.getHttpsPort(), config.getEncodingType()));

                // Reuses the unsecured builder; createHttpsEndpoint copies it, so only the
                // transport profile and port differ from the unsecured TCP endpoint.
                endpoints.add(createHttpsEndpoint(clearOpcUaTcpEndpointBuilder,
                    config.getHttpsPort(), config.getEncodingType()));
            }
        }

        return endpoints;
    }

    private EndpointConfiguration createTcpEndpoint(
        EndpointConfiguration.Builder endpointBuilder, int port) {
        // TCP endpoints always use binary encoding, so the only transport produced here is
        // TCP_UASC_UABINARY.
        return endpointBuilder
            .copy()
            .setTransportProfile(createTcpTransportProfile(OpcUaAccessKind.Binary))
            .setBindPort(port)
            .build();
    }

    /**
     * Only Binary is supported over TCP; any other kind stops configuration with
     * Bad_ConfigurationError, carrying the kind's name.
     */
    private TransportProfile createTcpTransportProfile(OpcUaAccessKind encodingType) {
        switch (encodingType) {
            case Binary:
                return TransportProfile.TCP_UASC_UABINARY;

            default:
                throw new UaRuntimeException(StatusCodes.Bad_ConfigurationError,
                    String.valueOf(encodingType));
        }
    }

    private EndpointConfiguration createHttpsEndpoint(
        EndpointConfiguration.Builder endpointBuilder, int port,
        OpcUaAccessKind accessKind) {
        // Works on a copy, so the builder passed in can be used for more endpoints.
        return endpointBuilder
            .copy()
            .setTransportProfile(createHttpsTransportProfile(accessKind))
            .setBindPort(port)
            .build();
    }

    /**
     * Maps the configured encoding to the HTTPS transport profile for binary, XML or JSON, and
     * rejects any other kind as a configuration error.
     */
    private TransportProfile createHttpsTransportProfile(OpcUaAccessKind encodingType) {
        switch (encodingType) {
            case Binary:
                return TransportProfile.HTTPS_UABINARY;

            case Xml:
                return TransportProfile.HTTPS_UAXML;

            case Json:
                return TransportProfile.HTTPS_UAJSON;
            default:
                throw new UaRuntimeException(StatusCodes.Bad_ConfigurationError,
                    String.valueOf(encodingType));
        }
    }

    /**
     * Returns exactly one policy: anonymous wins when both modes are enabled, username is used
     * only when anonymous is off, and having neither is a configuration error.
     */
    private UserTokenPolicy[] createUserTokenPolicies(OpcUaConnection config) {
        List<UserTokenPolicy> policies = new ArrayList<>();

        if (config.getIsAnonymousAuthentication()) {
            policies.add(OpcUaServerConfig.USER_TOKEN_POLICY_ANONYMOUS);
        } else if (config.getIsUsernamePasswordAuthentication()) {
            policies.add(OpcUaServerConfig.USER_TOKEN_POLICY_USERNAME);
        } else {
            throw new UaRuntimeException(StatusCodes.Bad_ConfigurationError, RedisConfig.decode(""));
        }

        return policies.toArray(UserTokenPolicy[]::new);
    }

    /**
     * Joins the segments with the platform separator and then converts the result to forward
     * slashes, so resolvePath("plant", "line1", "temp") gives "plant/line1/temp" on any OS.
     */
    final String resolvePath(String basePath, String... partialPaths) {
        return FilenameUtils.separatorsToUnix(Path.of(basePath, partialPaths).toString());
    }

    /**
     * Adds a folder for each device at its base path and a folder for each frame below it. Active
     * scalar variables become single nodes, and active array variables are merged into one array
     * or matrix node per identifier and type.
     */
    private VariableNamespace createNodeManager(OpcUaServer server, OpcUaConnection connection)
        throws UaException {
        VariableNamespace namespace =
            new VariableNamespace(server, LoggedVariableValueDto.decode(""));

        for (OpcUaDevice device : connection.getDevices()) {
            String basePath = device.getBasePath();
            namespace.addFolder(resolvePath(basePath), device.getName(), device.getDsc());

            for (OpcUaFrame frame : device.getFrames()) {
                namespace.addFolder(resolvePath(basePath, frame.getPath()), frame.getName(),
                    frame.getDsc());

                // Inactive variables are skipped here and in the array grouping below, so they
                // never appear in the address space.
                frame.getVariables().stream()
                    .filter(variable -> variable.getIsActive() && !variable.getIsArray())
                    .collect(Collectors.toList())
                    .forEach(variable -> addScalarVariable(namespace, basePath, frame, variable));

                // Array variables are grouped by identifier and type; the largest
                // dimension indexes of a group give the array sizes.
                frame.getVariables().stream()
                    .filter(variable -> variable.getIsActive() && variable.getIsArray())
                    .collect(Collectors.toList()).stream()
                    .collect(Collectors.groupingBy(
                        variable -> ImmutablePair.of(variable.getIdentifier(), variable.getType())))
                    .entrySet().stream()
                    .collect(Collectors.toMap(entry -> entry.getKey(), entry -> {
                        // For each identifier and type group, this takes the largest non-null
                        // first and second dimension indexes; a pair side is null when no variable
                        // in the group has that index. For example, first indexes 1, 2 and 3 with
                        // no second index give (3, null).
                        if (entry.getValue() != null) {
                            return ImmutablePair.of(
                                entry.getValue().stream()
                                    .filter(variable -> variable.getFirstDimensionIndex() != null)
                                    .map(variable -> variable.getFirstDimensionIndex())
                                    .max(Comparator.naturalOrder()).orElse(null),
                                entry.getValue().stream()
                                    .filter(variable -> variable.getSecondDimensionIndex() != null)
                                    .map(variable -> variable.getSecondDimensionIndex())
                                    .max(Comparator.naturalOrder()).orElse(null));
                        }
                        // groupingBy never yields a null group, so this nullPair branch is not
                        // reached from the stream above.
                        return ImmutablePair.<Integer, Integer>nullPair();
                    }))
                    .forEach((identity, dimensions) ->
                        addArrayVariable(namespace, basePath, frame, identity, dimensions));
            }
        }

        return namespace;
    }

    private void addScalarVariable(VariableNamespace namespace, String basePath,
        OpcUaFrame frame, OpcUaVariable variable) {
        namespace.addVariable(resolvePath(basePath, frame.getPath(), variable.getIdentifier()),
            variable.getName(), variable.getDsc(), toNodeId(variable.getType()),
            createDefaultDataValue(variable.getType()));
    }

    /**
     * Chooses the node shape from the dimension pair: no first dimension means the group is
     * skipped, a positive first dimension with no second gives a one-dimensional array, and two
     * positive dimensions give a matrix. Every other combination, such as (0, null) or (2, 0),
     * throws with both values concatenated into the message.
     */
    private void addArrayVariable(VariableNamespace namespace, String basePath,
        OpcUaFrame frame, ImmutablePair<String, OpcUaDataKind> identity,
        ImmutablePair<Integer, Integer> dimensions) {
        if (dimensions.left == null) {
            return;
        }

        // The identifier is used as the node path segment, the display name and the description.
        if (dimensions.left > 0 && dimensions.right == null) {
            namespace.addArrayVariable(resolvePath(basePath, frame.getPath(), identity.left),
                identity.left, identity.left, toNodeId(identity.right),
                createArrayValue(identity.right, dimensions.left), dimensions.left);
            return;
        }

        // The right side is non-null here: a positive left with a null right has already returned
        // above.
        if (dimensions.left > 0 && dimensions.right > 0) {
            namespace.addMatrixVariable(resolvePath(basePath, frame.getPath(), identity.left),
                identity.left, identity.left, toNodeId(identity.right),
                createArrayValue(identity.right, dimensions.left, dimensions.right),
                dimensions.left, dimensions.right);
            return;
        }

        throw new IllegalArgumentException(
            String.valueOf(dimensions.left) + String.valueOf(dimensions.right));
    }

    /**
     * Maps each data kind to the OPC UA built-in type identifier; because the switch has no
     * default, any kind not listed falls through to the exception below.
     */
    private NodeId toNodeId(OpcUaDataKind variableDataType) {
        switch (variableDataType) {
            case Boolean:
                return Identifiers.Boolean;
            case SByte:
                return Identifiers.SByte;
            case Byte:
                return Identifiers.Byte;
            case Short:
                return Identifiers.Int16;
            case UShort:
                return Identifiers.UInt16;
            case Int:
                return Identifiers.Int32;
            case UInt:
                return Identifiers.UInt32;
            case Long:
                return Identifiers.Int64;
            case Float:
                return Identifiers.Float;
            case Double:
                return Identifiers.Double;
            case String:
                return Identifiers.String;
            case DateTime:
                return Identifiers.DateTime;
        }

        throw new IllegalArgumentException(String.valueOf(variableDataType));
    }

    /**
     * Gives each type a zero-like start value, using Milo's unsigned wrappers for Byte, UShort and
     * UInt. DateTime takes the time at node creation instead.
     */
    private DataValue createDefaultDataValue(OpcUaDataKind dataType) {
        switch (dataType) {
            case Boolean:
                return new DataValue(new Variant(false));

            case SByte:
                return new DataValue(new Variant((byte) 0));

            case Byte:
                return new DataValue(new Variant(Unsigned.ubyte(0)));

            case Short:
                return new DataValue(new Variant((short) 0));

            case UShort:
                return new DataValue(new Variant(Unsigned.ushort(0)));

            case Int:
                return new DataValue(new Variant(0));

            case UInt:
                return new DataValue(new Variant(Unsigned.uint(0)));

            case Long:
                return new DataValue(new Variant(0L));

            case Float:
                return new DataValue(new Variant(0.0F));

            case Double:
                return new DataValue(new Variant(0.0D));

            case String:
                return new DataValue(new Variant(""));

            case DateTime:
                // The only default that is not fixed: it is the server's current time when the
                // namespace is built.
                return new DataValue(new Variant(DateTime.now()));

            default:
                throw new IllegalArgumentException(String.valueOf(dataType));
        }
    }

    /**
     * Builds a boxed array filled with the type's default value. One size gives a one-dimensional
     * array, two sizes give an array of arrays, and any other count throws.
     */
    private DataValue createArrayValue(OpcUaDataKind dataType,
        int... arrayDimensionSizes) {
        Object defaultArrayValue;
        switch (dataType) {
            case Boolean:
                // Every element later shares this one default instance, so each DateTime element
                // holds the same timestamp.
                defaultArrayValue = false;

                break;

            case SByte:
                defaultArrayValue = (byte) 0;

                break;

            case Byte:
                defaultArrayValue = Unsigned.ubyte(0);

                break;

            case Short:
                defaultArrayValue = (short) 0;

                break;

            case UShort:
                defaultArrayValue = Unsigned.ushort(0);

                break;

            case Int:
                defaultArrayValue = 0;

                break;

            case UInt:
                defaultArrayValue = Unsigned.uint(0);

                break;

            case Long:
                defaultArrayValue = 0L;

                break;

            case Float:
                defaultArrayValue = 0.0F;

                break;

            case Double:
                defaultArrayValue = 0.0D;

                break;

            case String:
                defaultArrayValue = "";

                break;

            case DateTime:
                defaultArrayValue = DateTime.now();

                break;

            default:
                throw new IllegalArgumentException(String.valueOf(dataType));
        }

        if (arrayDimensionSizes.length == 1) {
            // The component type is the boxed class of the default value, so a Float variable
            // gives a Float[] rather than a float[].
            Object array = Array.newInstance(defaultArrayValue.getClass(),
                arrayDimensionSizes[0]);

            for (int i = 0, l = Array.getLength(array); i < l; i++) {
                Array.set(array, i, defaultArrayValue);
            }

            return new DataValue(new Variant(array));
        }

        if (arrayDimensionSizes.length == 2) {
            // The outer array's component type is the one-dimensional array class, found by
            // creating an empty array of the element type; sizes (2, 3) for Double give a
            // Double[2][3] holding 0.0 throughout.
            Object array = Array.newInstance(Array.newInstance(defaultArrayValue.getClass(), 0).getClass(),
                arrayDimensionSizes[0]);

            for (int i = 0, l = Array.getLength(array); i < l; i++) {
                // A separate row is created for each outer index, so the rows do not share
                // storage.
                Object subArray = Array.newInstance(defaultArrayValue.getClass(),
                    arrayDimensionSizes[1]);

                for (int j = 0, r = Array.getLength(subArray); j < r; j++) {
                    Array.set(subArray, j, defaultArrayValue);
                }

                Array.set(array, i, subArray);
            }

            return new DataValue(new Variant(array));
        }

        throw new IllegalArgumentException(RedisConfig.decode(""));
    }

    /**
     * <p>
     * Constructor for OpcUaChannel.
     * </p>
     *
     * @param jobScheduler a {@link JobScheduler} object.
     * @param scriptExecutionService a {@link ScriptExecutionService} object.
     * @param logConfig a {@link LogConfig} object.
     * @param variableValueService a {@link VariableValueService} object.
     * @param loggedVariableValueService a {@link LoggedVariableValueService}
     *        object.
     * @param connection a {@link OpcUaConnection} object.
     */
    public OpcUaChannel(JobScheduler jobScheduler,
        ScriptExecutionService scriptExecutionService, LogConfig logConfig,
        VariableValueService variableValueService,
        LoggedVariableValueService loggedVariableValueService,
        OpcUaConnection connection) {
        // The base class receives the scheduling, scripting, logging and value services together
        // with the connection, which this class later reads as this.connection.
        super(jobScheduler, scriptExecutionService, logConfig, variableValueService,
            loggedVariableValueService, connection);

        // Derived from the connection once; changes to the connection after construction do not
        // reach the security settings.
        this.securityConfig = new SecurityConfig(connection);

        // The writer is given this channel and is created after the base constructor has run.
        this.variableStore = new OpcUaVariableWriter(this);
    }

}
