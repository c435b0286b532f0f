/*
 * Builds an MQTT 3 async client from the MqttConnection settings, subscribes one topic per
 * readable frame, then sends the connect packet. Each incoming publish passes the frame's
 * scan-time filter. It is then run through a compiled script built from the frame's expression.
 * The script's map result is converted into typed values for each active variable and passed to
 * variableValueHandler. connect and stopClient are synchronized: connect creates the client and
 * the executor that runs all callbacks, and stopClient disconnects and shuts that executor down.
 * Set-value requests go through MqttSetValueService.
 */
package com.garritia.mono.communication.protocols.mqtt;

import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient;
import com.hivemq.client.mqtt.mqtt3.Mqtt3ClientBuilder;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscribe;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscription;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.suback.Mqtt3SubAck;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.suback.Mqtt3SubAckReturnCode;
import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.ScanTimeFilter;
import com.garritia.mono.communication.base.services.VariableWriter;
import com.garritia.mono.communication.base.services.BaseConnection;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrameSummary;
import com.garritia.mono.communication.protocols.mqtt.model.MqttMessage;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.job.scheduler.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.script.services.ScriptExecutionService;
import com.garritia.mono.shared.util.ValueParser;
import com.garritia.mono.shared.util.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.tuple.MutablePair;
import org.springframework.security.concurrent.DelegatingSecurityContextExecutorService;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Mqtt Client Connection object for service connections
 */
public class MqttClientConnection extends BaseConnection<MqttConnection, MqttVariable> {

    /**
     * Volatile so that isConnected2 sees the client assigned inside the synchronized connect
     * without taking the lock itself.
     */
    volatile Mqtt3AsyncClient client;

    private final SetValueHandler<MqttVariable> variableReader;

    @Override
    protected SetValueHandler<MqttVariable> getVariableReader() {
        return variableReader;
    }

    private final VariableWriter<MqttVariable> variableWriter;

    /**
     * Created anew on every connect. It runs message callbacks, subscribe acknowledgements and
     * connect completion, and stopClient shuts it down.
     */
    ExecutorService executor;

    /**
     * Checked first in handleMessage. A message for a frame the filter rejects is dropped before
     * its payload is read or any script runs.
     */
    private final ScanTimeFilter<MqttFrame> frameFilter = new ScanTimeFilter<>();

    /**
     * Builds a fresh client on every call, so a repeated connect without a stop replaces the
     * client and executor references without disconnecting or shutting down the previous ones.
     */
    @Override
    protected synchronized void connect() {
        // Without a configured identifier, each connect uses a new random UUID, so the broker sees
        // a different client each time.
        Mqtt3ClientBuilder clientBuilder = MqttClient.builder()
                .useMqttVersion3()
                .serverHost(connection.getIp())
                .serverPort(connection.getPort())
                .identifier(connection.getIdentifier() == null ? UUID.randomUUID().toString() : connection.getIdentifier());
        // A null SSL flag is treated as false, so the client connects without TLS.
        if (connection.getUseSsl() != null && connection.getUseSsl()) {
            clientBuilder.sslWithDefaultConfig();
        }
        // With no username, no credentials are sent even if a password is set. A username without
        // a password sends username-only auth.
        if (connection.getUsername() != null) {
            // The password is encoded with the platform default charset by getBytes().
            if (connection.getPassword() != null) {
                clientBuilder.simpleAuth()
                        .username(connection.getUsername())
                        .password(connection.getPassword().getBytes())
                        .applySimpleAuth();
            } else {
                clientBuilder.simpleAuth()
                        .username(connection.getUsername())
                        .applySimpleAuth();

            }
        }

        // With both delays unset, the reconnect back-off starts at 1000 ms and grows to at most
        // 120000 ms.
        long initialDelay = connection.getInitialDelayInMs() == null ? 1000L : connection.getInitialDelayInMs();
        long maxDelay = connection.getMaxDelayInMs() == null ? 120000L : connection.getMaxDelayInMs();

        clientBuilder.automaticReconnect()
                .initialDelay(initialDelay, TimeUnit.MILLISECONDS)
                .maxDelay(maxDelay, TimeUnit.MILLISECONDS)
                .applyAutomaticReconnect();

        client = clientBuilder.buildAsync();

        // A null pool size gives one thread, so callbacks run one at a time in arrival order. The
        // security context of the thread calling connect is attached to every task.
        executor = new DelegatingSecurityContextExecutorService(
                Executors.newFixedThreadPool(connection.getPoolSize() == null ? 1 : connection.getPoolSize()),
                SecurityContextHolder.getContext()
        );

        // Subscriptions are requested before the connect is sent, and each subscription's outcome
        // is only logged.
        subscribeAll();
        sendConnect();
    }

    /**
     * CUSTOM returns the frame's inline code and EXPRESSION returns the code of its linked
     * expression. Any other type returns an empty string, which handleMessage checks with
     * TextUtils.hasText before running anything.
     */
    private String resolveExpression(MqttFrame frame) {
        if (frame.getSubscribeExpressionType() == ValueExpressionType.CUSTOM) {
            return frame.getSubscribeExpressionCode();
        } else if (frame.getSubscribeExpressionType() == ValueExpressionType.EXPRESSION) {
            return frame.getSubscribeExpression().getCode();
        } else {
            return "";
        }
    }

    /**
     * Leaves the client reference in place, so isConnected2 keeps reporting the library's state
     * afterwards.
     */
    private void disconnect() {
        if (client != null) {
            client.disconnect();
        }
    }

    /**
     * Looks up the script result by variable name and parses its toString form per declared type.
     * A missing or null entry makes requireNonNull throw. Numeric types narrow like Java casts: if
     * the parsed number is 3.7, INTEGER stores 3, and BYTE turns 300 into 44. Every failure is
     * caught per variable in handleMessage.
     */
    private VariableValue<?> convertValue(MqttVariable variable, Map<String, Object> values, Date date) {
        Object value = Objects.requireNonNull(values.get(variable.getName()));
        return switch (variable.getType()) {
            case BOOL -> new BoolVariableValue(ValueParser.parseBoolean(value.toString()), date);
            case SHORT -> new NumberVariableValue(ValueParser.parseNumber(value.toString()).shortValue(), date);
            case INTEGER -> new NumberVariableValue(ValueParser.parseNumber(value.toString()).intValue(), date);
            case LONG -> new NumberVariableValue(ValueParser.parseNumber(value.toString()).longValue(), date);
            case DOUBLE -> new NumberVariableValue(ValueParser.parseNumber(value.toString()).doubleValue(), date);
            case FLOAT -> new NumberVariableValue(ValueParser.parseNumber(value.toString()).floatValue(), date);
            case BYTE -> new NumberVariableValue(ValueParser.parseNumber(value.toString()).byteValue(), date);
            case STRING -> new StringVariableValue(value.toString(), date);
            // Types without a case here are rejected. Only that variable is skipped; the others
            // from the same message are still written.
            default -> throw new IllegalArgumentException(ScriptApiCallDto.m_OE(""));
        };
    }

    @Override
    protected VariableWriter<MqttVariable> getVariableWriter() {
        return variableWriter;
    }

    /**
     * cleanSession defaults to false. Keep-alive is 60 s when unset, 1 s for any value below 1000
     * ms, and otherwise rounded to the nearest second, so 1500 ms becomes 2 and 2400 ms becomes 2.
     * A failed connect is only logged, on the executor.
     */
    private void sendConnect() {
        // Keep-alive is configured in milliseconds but sent in seconds
        client.connectWith()
                .cleanSession(connection.getCleanSession() != null && connection.getCleanSession())
                .keepAlive(connection.getKeepAliveInMs() == null ? 60 :
                        connection.getKeepAliveInMs() < 1000 ? 1 : (int) Math.round(connection.getKeepAliveInMs() / 1000.0))
                .send()
                .whenCompleteAsync((ack, throwable) -> {
                    if (throwable != null) {
                        logError(ScriptApiCallDto.m_OE(""),
                                throwable);
                    }
                }, executor);

    }


    /**
     * The || short-circuits, so subAck is never read when the subscribe failed with an exception.
     * Only the first return code is checked because subscribeAll sends exactly one subscription
     * per subscribe.
     */
    private void logSubscribeResult(Mqtt3Subscription subscription, Mqtt3SubAck subAck, Throwable throwable) {
        if (throwable != null || subAck.getReturnCodes().get(0).isError()) {
            logWarning(ChatMessageFilter.m_kba("").formatted(
                    subscription.getTopicFilter(),
                    subscription.getQos().getCode()));
            return;
        }

        Mqtt3SubAckReturnCode returnCode = subAck.getReturnCodes().get(0);
        // MQTT 3 success codes 0, 1 and 2 equal the granted QoS, so a smaller code means the
        // broker downgraded the request. For example, asking for QoS 2 and being granted 1 logs an
        // info line.
        if (returnCode.getCode() < subscription.getQos().getCode()) {
            logInfo(
                    ScriptApiCallDto.m_OE("").formatted(
                            subscription.getTopicFilter(),
                            subAck.getReturnCodes().get(0).getCode(),
                            subscription.getQos().getCode())
            );
        }
    }

    /**
     * Returns false before connect has built a client, and otherwise reports the library's own
     * connection state.
     */
    @Override
    public boolean isConnected2() {
        return client != null && client.getState().isConnected();
    }

    /**
     * Wraps the frame's expression body between fixed script fragments and exposes a frame summary
     * and the decoded message as bindings. It compiles and runs the script without logging and
     * casts the result to a map. If the result is not a map, the outer catch logs the frame name
     * and no values are written.
     */
    private void handleMessage(MqttFrame frame, Mqtt3Publish mqtt3Publish) {
        if (!frameFilter.test(frame)) {
            return;
        }

        MqttMessage message = new MqttMessage();
        try {
            String functionBody = resolveExpression(frame);

            if (!TextUtils.hasText(functionBody)) {
                logInfo(ChatMessageFilter.m_kba(""));
                return;
            }

            StringBuilder script = new StringBuilder();
            script.append(ScriptApiCallDto.m_OE(""));
            script.append(ChatMessageFilter.m_kba(""));
            script.append(functionBody);
            script.append(ScriptApiCallDto.m_OE(""));

            message.setTopic(mqtt3Publish.getTopic().toString());
            message.setQos(mqtt3Publish.getQos().getCode());
            // Malformed UTF-8 bytes in the payload become replacement characters instead of
            // raising an error.
            message.setPayload(new String(mqtt3Publish.getPayloadAsBytes(), StandardCharsets.UTF_8));
            message.setRetained(mqtt3Publish.isRetain());

            Map<String, Object> bindings = new HashMap<>();
            bindings.put(ChatMessageFilter.m_kba(""), MqttFrameSummary.from(frame));
            bindings.put("", message);

            // The script name embeds the frame id, so every message of the same frame produces a
            // script with the same name.
            Script code = Script.newBuilder()
                    .setProject(connection.getProject())
                    .setName(
                            ScriptApiCallDto.m_OE("").formatted(frame.getId()))
                    .setCode(script.toString())
                    .setCompile(true)
                    .setLog(false)
                    .setBindings(bindings)
                    .build();
            Map<String, Object> result = (Map<String, Object>) scriptExecutionService.executeScript(code);

            // One timestamp, taken after the script finishes, is shared by all values from this
            // message.
            Date dateTime = new Date();

            List<MutablePair<MqttVariable, VariableValue<?>>> variableValues = new ArrayList<>();
            // Inactive variables are ignored. A null active flag fails on unboxing, and the outer
            // catch handles that for the whole frame.
            frame.getVariables().stream()
                    .filter(Variable::getIsActive)
                    .forEach(variable -> {
                        try {
                            VariableValue<?> value = convertValue(variable, result, dateTime);
                            variableValues.add(MutablePair.of(variable, value));
                        } catch (Exception e) {
                            logError(
                                    ChatMessageFilter.m_kba("").formatted(variable.getName()),
                                    e
                            );
                        }
                    });

            // Write the read values
            variableValueHandler.handleValues(variableValues);
        } catch (Exception exception) {
            // Any failure outside the per-variable step, including script errors and a bad result
            // type, is logged with the frame name, and nothing from this message is written.
            logError(
                    ChatMessageFilter.m_kba("").formatted(frame.getName()),
                    exception
            );
        }
    }

    /**
     * One builder is reused, and each iteration sets both the filter and the QoS before building,
     * so nothing carries over between frames. A device base topic "plant1" with frame topic "temp"
     * gives the filter "plant1/temp".
     */
    private void subscribeAll() {
        var defaultTopicBuilder = Mqtt3Subscription.builder();

        for (var device : connection.getDevices()) {
            var baseTopic = device.getBaseTopic();
            for (var frame : device.getFrames()) {
                // Frames that are not readable get no subscription, so handleMessage is never
                // called for them.
                if (!frame.getIsReadable()) {
                    continue;
                }

                var topicFilter = defaultTopicBuilder
                        .topicFilter()
                        .addLevel(baseTopic)
                        .addLevel(frame.getTopic())
                        .applyTopicFilter()
                        .qos(MqttQos.fromCode(frame.getQos()))
                        .build();
                var subscribe = Mqtt3Subscribe.builder()
                        .addSubscription(topicFilter)
                        .build();

                // The callback captures this frame, so every publish on the filter is handled with
                // the frame's own expression and variables.
                client.subscribe(subscribe, message -> handleMessage(frame, message), executor)
                        .whenCompleteAsync((subAck, throwable) -> logSubscribeResult(topicFilter, subAck, throwable), executor);
            }
        }
    }

    /**
     * Synchronized with connect so the two never interleave. shutdownNow interrupts running
     * handlers and discards queued messages and subscribe results.
     */
    @Override
    protected synchronized void stopClient() {
        disconnect();

        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Only the writer and reader are set here. The client and executor stay null until connect
     * runs.
     */
    public MqttClientConnection(JobScheduler jobScheduler, ScriptExecutionService scriptExecutionService,
                                LogConfig logConfig, VariableValueService variableValueService,
                                LoggedVariableValueService loggedVariableValueService, MqttConnection connection) {
        super(jobScheduler, scriptExecutionService, logConfig, variableValueService, loggedVariableValueService, connection);
        this.variableWriter = new MqttSetValueService(this);
        // The reader turns each single set-value request into a one-element list for the writer.
        this.variableReader = setValueRequest -> variableWriter.setValues(List.of(setValueRequest));
    }
}
