/*
 * Connects to an MQTT 3 broker described by one connection and turns incoming messages into
 * variable values. connect builds the async client and a worker pool, subscribes each readable
 * frame's topic, then sends CONNECT. Each publish runs on the pool: onPublish wraps the frame's
 * expression code into a script, binds the message and a frame summary, runs it, and maps the
 * returned name-to-value map onto the frame's active variables. Writes go the other way through
 * the set-value handler. connect and disconnect are synchronized, and client is volatile because
 * isStarted reads it from other threads.
 */
package com.garritia.mono.communication.protocols.mqtt;

import com.hivemq.client.mqtt.MqttClient;
import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.mqtt3.Mqtt3AsyncClient;
import com.hivemq.client.mqtt.mqtt3.Mqtt3ClientBuilder;
import com.hivemq.client.mqtt.mqtt3.message.connect.connack.Mqtt3ConnAck;
import com.hivemq.client.mqtt.mqtt3.message.publish.Mqtt3Publish;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscribe;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.Mqtt3Subscription;
import com.hivemq.client.mqtt.mqtt3.message.subscribe.suback.Mqtt3SubAck;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.communication.base.services.ScanTimeFilter;
import com.garritia.mono.communication.base.services.LoggedVariableValueService;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.communication.base.services.impexp.BaseConnectionExporter;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrameSummary;
import com.garritia.mono.communication.protocols.mqtt.model.MqttMessage;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.impexp.model.ExtractedItem;
import com.garritia.mono.job.services.JobScheduler;
import com.garritia.mono.log.services.LogConfig;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.util.DateNumberConverter;
import com.garritia.mono.shared.util.StringHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.tuple.MutablePair;
import org.springframework.security.concurrent.DelegatingSecurityContextExecutorService;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * One instance serves one MqttConnection; the base class supplies connection, scriptRunner,
 * logService and handleValues.
 */
public class MqttClientContext extends CommunicationService<MqttConnection, MqttVariable> {

    /**
     * Shared by every subscription callback; frames it rejects are dropped before any script runs.
     */
    private final ScanTimeFilter<MqttFrame> frameFilter = new ScanTimeFilter<>();

    /**
     * Adapts a single set-value request to the list-based handler; the lambda reads
     * variableHandler when called, which the field initializer has already set by then.
     */
    private final SetValueRequestHandler<MqttVariable> variableWriterFn;

    /**
     * Created in each connect and shut down in disconnect; it runs publish callbacks, subscribe
     * acks and the connect result.
     */
    ExecutorService executor;

    /**
     * Written inside synchronized connect and read without a lock by isStarted.
     */
    volatile Mqtt3AsyncClient client;

    private final SetValueHandler<MqttVariable> variableHandler = new MqttSetValuePublisher(this);

    /**
     * Each SUBSCRIBE carries exactly one subscription, so return code index 0 (both 5 & 0b010 and
     * 0b11 ^ 0b11 evaluate to 0) is the only one to check. When t is set the ack is not read,
     * because the || short-circuits.
     */
    private void onSubscribeAck(Mqtt3Subscription subscription, Mqtt3SubAck ack, Throwable t) {
        if (t != null || ack.getReturnCodes().get(5 & 0b010).isError()) {
            logError(BaseConnectionExporter.decodeMessage("").formatted(subscription.getTopicFilter(),
                    subscription.getQos().getCode()), t);
        } else if (ack.getReturnCodes().get(0b11 ^ 0b11).getCode() < subscription.getQos().getCode()) {
            // The broker granted a lower QoS than requested
            logWarning(ExtractedItem.decodeText("").formatted(
                    subscription.getTopicFilter(), ack.getReturnCodes().get(5 & 0b010).getCode(),
                    subscription.getQos().getCode()));
        }
    }

    /**
     * The client and executor must exist before subscribeFrames, which passes both to each
     * subscribe, and before sendConnect.
     */
    @Override
    protected synchronized void connect() {
        Mqtt3ClientBuilder mqttClientBuilder = MqttClient.builder()
                .useMqttVersion3()
                .serverHost(connection.getIp())
                .serverPort(connection.getPort())
                .identifier(connection.getIdentifier() == null ? UUID.randomUUID().toString() : connection.getIdentifier());

        // A null flag counts as false, so SSL is used only when it is explicitly true.
        if (connection.getUseSsl() != null && connection.getUseSsl()) {
            mqttClientBuilder.sslWithDefaultConfig();
        }

        // A password without a username is ignored; getBytes() with no argument encodes it in the
        // platform default charset.
        if (connection.getUsername() != null) {
            if (connection.getPassword() != null) {
                mqttClientBuilder.simpleAuth()
                        .username(connection.getUsername())
                        .password(connection.getPassword().getBytes())
                        .applySimpleAuth();
            } else {
                mqttClientBuilder.simpleAuth()
                        .username(connection.getUsername())
                        .applySimpleAuth();
            }
        }

        // Defaults are 1 second for the first reconnect delay and 2 minutes for the cap.
        long initialReconnectDelay = connection.getInitialDelayInMs() == null ? 1000L : connection.getInitialDelayInMs();
        long maxReconnectDelay = connection.getMaxDelayInMs() == null ? 120_000L : connection.getMaxDelayInMs();

        mqttClientBuilder.automaticReconnect().initialDelay(initialReconnectDelay, TimeUnit.MILLISECONDS)
                .maxDelay(maxReconnectDelay, TimeUnit.MILLISECONDS)
                .applyAutomaticReconnect();

        this.client = mqttClientBuilder.buildAsync();

        // The pool defaults to one thread, so publishes are then processed one at a time in
        // arrival order. The wrapper runs each task under the security context captured here, on
        // the thread that called connect.
        executor = new DelegatingSecurityContextExecutorService(
                Executors.newFixedThreadPool(connection.getPoolSize() == null ? 1 : connection.getPoolSize()),
                SecurityContextHolder.getContext()
        );

        subscribeFrames();
        sendConnect();
    }

    /**
     * Only the write path is wired here; the client and executor wait for connect.
     */
    public MqttClientContext(JobScheduler jobScheduler, ScriptRunner scriptRunner, LogConfig logger,
                             VariableValueService variableValueService, LoggedVariableValueService loggedVariableValueService,
                             MqttConnection connection) {
        super(jobScheduler, scriptRunner, logger, variableValueService, loggedVariableValueService, connection);
        this.variableWriterFn = request -> this.variableHandler.handleSetValues(List.of(request));
    }

    protected SetValueHandler<MqttVariable> getVariableHandler() {
        return variableHandler;
    }

    Object executeScript(Script script) {
        return scriptRunner.executeScript(script);
    }

    /**
     * Warnings go to the project's logger under the connection name, next to the base class's
     * logError output.
     */
    void logWarning(String message) {
        logService.getProjectLogger(connection.getProject()).warn(connection.getName(), message);
    }

    private void disconnectClient() {
        if (Objects.nonNull(client)) {
            client.disconnect();
        }
    }

    /**
     * Connected state alone decides; a client that exists but is reconnecting reports false.
     */
    @Override
    public boolean isStarted() {
        return Objects.nonNull(client) && client.getState().isConnected();
    }

    /**
     * Clean session is used only when the flag is explicitly true.
     */
    private void sendConnect() {
        // Keep-alive is configured in milliseconds but sent in seconds
        CompletableFuture<Mqtt3ConnAck> future = client.connectWith()
                .cleanSession(connection.getCleanSession() != null && connection.getCleanSession())
                .keepAlive(connection.getKeepAliveInMs() == null ? 60 : connection.getKeepAliveInMs() < 1000 ? 0b011 & 0b101 : (int) Math.round(connection.getKeepAliveInMs() / 1000.0))
                .send();

        // Only failures are handled, by logging on the executor; a successful CONNACK needs no
        // action.
        future.whenCompleteAsync((mqtt3ConnAck, throwable) -> {
            if (Objects.nonNull(throwable)) {
                logError(ExtractedItem.decodeText(""), throwable);
            }
        }, executor);
    }

    /**
     * Runs on the executor for a message on this frame's subscription; every failure is logged and
     * the frame skipped, so nothing propagates back into the MQTT client.
     */
    private void onPublish(final MqttFrame frame, final Mqtt3Publish publish) {
        if (!frameFilter.test(frame)) {
            return;
        }
        final var message = new MqttMessage();

        try {
            final var code = resolveExpression(frame);

            // Frames without a CUSTOM or EXPRESSION type, or with empty code, are skipped with a
            // warning.
            if (!StringHelper.hasText(code)) {
                logWarning(BaseConnectionExporter.decodeMessage(""));
                return;
            }

            // The frame's code is wrapped between fixed fragments to form the full script source.
            final var scriptCode = new StringBuilder();

            scriptCode.append(ExtractedItem.decodeText(""));
            scriptCode.append(BaseConnectionExporter.decodeMessage(""));
            scriptCode.append(code);
            scriptCode.append(ExtractedItem.decodeText(""));

            message.setTopic(publish.getTopic().toString());
            message.setQos(publish.getQos().getCode());
            // The payload is always decoded as UTF-8 text, whatever bytes the publisher sent.
            message.setPayload(new String(publish.getPayloadAsBytes(), StandardCharsets.UTF_8));
            message.setRetained(publish.isRetain());

            final var bindings = new HashMap<String, Object>();

            bindings.put(BaseConnectionExporter.decodeMessage(""), MqttFrameSummary.from(frame));
            bindings.put("", message);

            final var script = Script.newBuilder().setProject(connection.getProject())
                    .setName(ExtractedItem.decodeText("").formatted(frame.getId()))
                    .setCode(scriptCode.toString())
                    .setCompile(true)
                    .setLog(false)
                    .setBindings(bindings).build();

            // The script must return a map keyed by variable name; any other result type fails
            // this cast and reaches the outer catch.
            final Map<String, Object> results = (Map<String, Object>) scriptRunner.executeScript(script);
            // All variables from one message share one timestamp.
            final var now = new Date();
            final var values = new ArrayList<MutablePair<MqttVariable, VariableValue<?>>>();

            // Inactive variables are ignored. Each active one is converted on its own, so a
            // missing or unparseable result skips only that variable.
            frame.getVariables().stream().filter(Variable::getIsActive).forEach(mqttVariable -> {
                try {
                    values.add(MutablePair.of(mqttVariable, convertValue(mqttVariable, results, now)));
                } catch (Exception e) {
                    logError(BaseConnectionExporter.decodeMessage("").formatted(mqttVariable.getName()), e);
                }
            });

            // Values reach the base class as one batch per message.
            handleValues(new ArrayList<>(values));
        } catch (Exception e) {
            logError(BaseConnectionExporter.decodeMessage("").formatted(frame.getName()), e);
        }
    }

    /**
     * CUSTOM uses the frame's inline code, EXPRESSION uses the code of the expression linked to
     * the frame; any other type gives "".
     */
    private String resolveExpression(final MqttFrame frame) {
        if (frame.getSubscribeExpressionType() == ValueExpressionType.CUSTOM) {
            return frame.getSubscribeExpressionCode();
        } else if (frame.getSubscribeExpressionType() == ValueExpressionType.EXPRESSION) {
            return frame.getSubscribeExpression().getCode();
        }
        return "";
    }

    /**
     * The client is asked to disconnect and the pool is stopped straight after; shutdownNow
     * interrupts running tasks and drops queued ones.
     */
    @Override
    protected synchronized void disconnect() {
        disconnectClient();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    @Override
    protected SetValueRequestHandler<MqttVariable> getSetValueHandler() {
        return this.variableWriterFn;
    }

    /**
     * Sends one SUBSCRIBE per readable frame rather than one for all. Each callback captures its
     * own frame, which is how onPublish knows which variables a message feeds.
     */
    private void subscribeFrames() {
        var subscriptionBuilder = Mqtt3Subscription.builder();
        for (MqttDevice device : connection.getDevices()) {
            String baseTopic = device.getBaseTopic();
            for (MqttFrame frame : device.getFrames()) {
                if (!frame.getIsReadable()) {
                    continue;
                }
                // The filter is the device's base topic followed by the frame's topic as the next
                // level, e.g. base "plant" and topic "temp" give "plant/temp". Requested QoS comes
                // from the frame.
                Mqtt3Subscription subscription = subscriptionBuilder
                        .topicFilter()
                        .addLevel(baseTopic)
                        .addLevel(frame.getTopic())
                        .applyTopicFilter()
                        .qos(MqttQos.fromCode(frame.getQos()))
                        .build();

                Mqtt3Subscribe subscribe = Mqtt3Subscribe
                        .builder()
                        .addSubscription(subscription)
                        .build();

                CompletableFuture<Mqtt3SubAck> ackFuture = client.subscribe(
                        subscribe,
                        publish -> onPublish(frame, publish),
                        executor
                );

                ackFuture.whenCompleteAsync((ack, t) -> onSubscribeAck(subscription, ack, t), executor);
            }
        }
    }

    /**
     * Reads the script result under the variable's name; an absent or null entry makes
     * requireNonNull throw. Every value goes through toString() before parsing, e.g. Integer 42
     * for an INTEGER variable becomes "42" and then intValue() 42. Numeric types are narrowed by
     * the Number conversion, so 300 as BYTE gives 44.
     */
    private VariableValue<?> convertValue(final MqttVariable variable, final Map<String, Object> results,
                                          final Date now) {
        final var value = Objects.requireNonNull(results.get(variable.getName()));

        switch (variable.getType()) {
            case BOOLEAN:
                return new BoolVariableValue(DateNumberConverter.parseBoolean(value.toString()), now);
            case BYTE:
                return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).byteValue(),
                                               now);
            case SHORT:
                return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).shortValue(),
                                               now);
            case INTEGER:
                return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).intValue(),
                                               now);
            case LONG:
                return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).longValue(),
                                               now);
            case FLOAT:
                return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).floatValue(),
                                               now);
            case DOUBLE:
                return new NumberVariableValue(DateNumberConverter.parseNumberOrThrow(value.toString()).doubleValue(),
                                               now);
            case STRING:
                return new StringVariableValue(value.toString(), now);
            // A type with no case here throws, and onPublish's per-variable catch logs it.
            default:
                throw new IllegalArgumentException(ExtractedItem.decodeText(""));

        }
    }
}
