/*
 * Turns set-value requests for MQTT variables into MQTT publishes, one per frame. Requests are
 * grouped by frame. The frame's publish expression is wrapped in extra source text and run as a
 * script, with bindings for the frame summary and the typed request values. The script returns a
 * map that supplies the topic, payload, QoS and retain flag. The topic must match a filter built
 * from the device base topic and the frame topic before anything is sent. All connection, script,
 * logging, client and executor access goes through the shared MqttClientContext.
 */
package com.garritia.mono.communication.protocols.mqtt;

import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.datatypes.MqttTopic;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;
import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.services.ClusterNodeInfoProvider;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.protocols.mqtt.enums.MqttDataType;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrameSummary;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariableSummary;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.util.DateNumberConverter;
import com.garritia.mono.shared.util.StringHelper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MqttSetValuePublisher implements SetValueHandler<MqttVariable> {
    /**
     * Supplies the connection, script execution, logging, the MQTT client and the executor used
     * for publish callbacks.
     */
    final MqttClientContext context;

    MqttSetValuePublisher(MqttClientContext context) {
        this.context = context;
    }

    @Override
    public void handleSetValues(List<SetValueRequest<MqttVariable>> variables) {
        // Grouping by frame sends all requests that share a frame in a single publish;
        // Collectors.groupingBy throws NullPointerException if any variable's frame is null.
        variables.stream()
                .collect(Collectors.groupingBy(v -> v.getVariable().getFrame()))
                .entrySet()
                .stream()
                .filter(entry -> entry.getValue() != null && !entry.getValue().isEmpty())
                .forEach(entry ->
                        publishFrame(entry.getKey(), entry.getValue())
                );
    }

    /**
     * Builds and runs the frame's publish script, then validates its result and sends one
     * asynchronous publish; a conversion failure or topic mismatch stops the whole frame.
     */
    private void publishFrame(MqttFrame frame, List<SetValueRequest<MqttVariable>> frameVariables) {
        String publishExpressionCode = resolveExpressionCode(frame);
        // A frame with no usable expression logs a warning and publishes nothing for any of its
        // variables.
        if (!StringHelper.hasText(publishExpressionCode)) {
            context.logWarning(ClusterNodeInfoProvider.decode(""));
            return;
        }
        // The expression code sits between decoded prefix and suffix text, so this append order
        // forms the script source.
        StringBuilder sb = new StringBuilder();
        sb.append(ClusterNodeInfo.decode(""));
        sb.append(ClusterNodeInfoProvider.decode(""));
        sb.append(publishExpressionCode);
        sb.append(ClusterNodeInfo.decode(""));

        // The script sees exactly two bindings: the frame summary and an array with one summary
        // per request.
        Map<String, Object> variableBindings = new HashMap<>();
        variableBindings.put(ClusterNodeInfoProvider.decode(""), MqttFrameSummary.from(frame));
        variableBindings.put(ClusterNodeInfo.decode(""), frameVariables.stream()
                .map(v -> {
                    var mqttVar = v.getVariable();
                    var varSummary = MqttVariableSummary.from(mqttVar);
                    Object value;
                    // Raw values are read through toString and narrowed to the variable's type,
                    // e.g. a parsed 3.7 for INTEGER becomes 3, and 300 for BYTE wraps to 44.
                    if (mqttVar.getType() == MqttDataType.BOOLEAN) {
                        value = DateNumberConverter.parseBoolean(v.getValue().toString());
                    } else if (mqttVar.getType() == MqttDataType.STRING) {
                        value = v.getValue().toString();
                    } else {
                        Number valueNumber = DateNumberConverter.parseNumberOrThrow(v.getValue().toString());
                        value = switch (mqttVar.getType()) {
                            case BYTE -> valueNumber.byteValue();
                            case SHORT -> valueNumber.shortValue();
                            case INTEGER -> valueNumber.intValue();
                            case LONG -> valueNumber.longValue();
                            case FLOAT -> valueNumber.floatValue();
                            case DOUBLE -> valueNumber.doubleValue();
                            // Any other type throws, so no publish happens for this frame.
                            default -> throw new IllegalArgumentException(ClusterNodeInfo.decode(""));
                        };
                    }
                    return new MqttSetValueRequestSummary(varSummary, value);
                })
                .toArray(MqttSetValueRequestSummary[]::new));
        // The script is named from the frame id, compiled and run without logging.
        var connection = context.getConnection();
        var script = Script.newBuilder()
                .setProject(connection.getProject())

                .setName(ClusterNodeInfoProvider.decode("").formatted(frame.getId()))
                .setCode(sb.toString())
                .setCompile(true)
                .setLog(false)
                .setBindings(variableBindings)
                .build();
        // The script result supplies the publish parameters
        var returnedFromScript = (Map<String, Object>) context.executeScript(script);

        // The topic entry is required; a missing entry fails with NullPointerException before any
        // publish.
        MqttTopic topic = MqttTopic.of(returnedFromScript.get(ClusterNodeInfo.decode("")).toString());

        var topicFilter = MqttTopicFilter.builder()
                .addLevel(frame.getDevice().getBaseTopic())
                .addLevel(frame.getTopic())
                .build();

        // A topic outside the base-topic/frame-topic filter is rejected here, so a script cannot
        // publish elsewhere.
        if (!topicFilter.matches(topic)) {
            throw new MismatchException(ClusterNodeInfoProvider.decode(""));
        }

        // With no payload entry the publish carries a null payload; otherwise the text is sent as
        // UTF-8 bytes.
        String payloadString = returnedFromScript.containsKey(ClusterNodeInfo.decode("")) ? returnedFromScript.get(ClusterNodeInfoProvider.decode("")).toString() : null;
        byte[] payload = payloadString == null
                ? null
                : payloadString.getBytes(StandardCharsets.UTF_8);

        // QoS falls back to the frame's own QoS and must parse as a number, e.g. "1" becomes code
        // 1.
        MqttQos qos = MqttQos.fromCode(DateNumberConverter.parseNumberOrThrow(
                returnedFromScript.getOrDefault(ClusterNodeInfo.decode(""), frame.getQos()).toString()).intValue());

        // Retain is off unless the script returns a value that parses as true.
        boolean retain = DateNumberConverter.parseBoolean(returnedFromScript.getOrDefault(ClusterNodeInfoProvider.decode(""), false).toString());

        // Sending does not block; only failures are handled, logged with the comma-joined variable
        // names on the context executor.
        context.client
                .publishWith()
                .topic(topic)
                .payload(payload)
                .qos(qos)
                .retain(retain)
                .send()
                .whenCompleteAsync((mqtt3Publish, throwable) -> {
                    if (throwable != null) {
                        String variableNames = frameVariables.stream()
                                .map(r -> r.getVariable().getName())
                                .collect(Collectors.joining(ClusterNodeInfo.decode("")));
                        context.logError(ClusterNodeInfoProvider.decode("").formatted(variableNames), throwable);
                    }
                }, context.executor);
    }

    /**
     * CODE uses the frame's inline code and SCRIPT the linked script's code; any other type yields
     * an empty string, which publishFrame treats as no expression.
     */
    private String resolveExpressionCode(MqttFrame variable) {
        if (variable.getPublishExpressionType() == ValueExpressionType.CODE) {
            return variable.getPublishExpressionCode();
        }
        if (variable.getPublishExpressionType() == ValueExpressionType.SCRIPT) {
            return variable.getPublishExpression().getCode();
        }
        return "";
    }
}
