/*
 * Turns write requests for MQTT variables into MQTT publishes, one message per frame. setValues
 * groups requests by their frame, and publishFrameValues builds a script from the frame's publish
 * expression. It binds a frame summary and the converted request values to that script and runs it
 * on the connection's script engine. The returned map supplies topic, payload, QoS and retain, and
 * the topic is checked against the frame's topic filter before sending. The client, script engine,
 * executor, connection and logging all come from the shared context, and each send completes
 * asynchronously.
 */
package com.garritia.mono.communication.protocols.mqtt;

import com.hivemq.client.mqtt.datatypes.MqttQos;
import com.hivemq.client.mqtt.datatypes.MqttTopic;
import com.hivemq.client.mqtt.datatypes.MqttTopicFilter;
import com.garritia.mono.animation.evaluate.AnimationEvaluator;
import com.garritia.mono.communication.base.status.ValueExpressionType;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.VariableWriter;
import com.garritia.mono.communication.protocols.mqtt.enums.MqttDataType;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrameSummary;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariableSummary;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.shared.util.ValueParser;
import com.garritia.mono.system.monitor.SystemMessages;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Implements {@link VariableWriter} for {@link MqttVariable}s.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class MqttSetValueService implements VariableWriter<MqttVariable> {

    /**
     * Supplies the client, script engine, executor, connection and logging used by every publish;
     * it is set through the package-private constructor.
     */
    final MqttClientConnection context;

    /**
     * Resolves publish expression from given frame
     * @param frame Mqtt frame
     */
    private String resolvePublishExpression(MqttFrame frame) {
        // Any expression type other than CONSTANT or SCRIPT yields an empty string, which
        // publishFrameValues treats as having no expression.
        if (frame.getPublishExpressionType() == ValueExpressionType.CONSTANT) {
            return frame.getPublishExpressionCode();
        } else if (frame.getPublishExpressionType() == ValueExpressionType.SCRIPT) {
            return frame.getPublishExpression().getCode();
        } else {
            return "";
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValues(List<SetValueRequest<MqttVariable>> requests) {
        // Frames act as map keys, so requests sharing a frame go into one message; groupingBy's
        // default HashMap means frames are not published in request order.
        requests.stream()
                .collect(Collectors.groupingBy(r -> r.getVariable().getFrame()))
                .entrySet()
                .stream()
                .filter(e -> e.getValue() != null && !e.getValue().isEmpty())
                .forEach(e -> publishFrameValues(e.getKey(), e.getValue()));
    }

    /**
     * Publishes new values of given frame. After publishing completes, an exception is logged
     * if an error occurred.
     */
    private void publishFrameValues(MqttFrame frame, List<SetValueRequest<MqttVariable>> requests) {
        var jsPublishExpression = resolvePublishExpression(frame);

        // Without expression text only a warning is logged, and none of this frame's requests are
        // published.
        if (!TextUtils.hasText(jsPublishExpression)) {
            context.logWarning(SystemMessages.decode(""));
            return;
        }

        // The frame's expression is wrapped between decoded fragments, and the result becomes the
        // code of the compiled script.
        var sb = new StringBuilder();
        sb.append(AnimationEvaluator.decode(""));
        sb.append(SystemMessages.decode(""));
        sb.append(jsPublishExpression);
        sb.append(AnimationEvaluator.decode(""));

        var bindings = new HashMap<String, Object>();
        bindings.put(SystemMessages.decode(""), MqttFrameSummary.from(frame));
        bindings.put(AnimationEvaluator.decode(""), requests.stream()
                .map(r -> {
                    var variableSummary = MqttVariableSummary.from(r.getVariable());
                    Object value;

                    // BOOLEAN and STRING values come from the value's string form; every other
                    // type is parsed as a number and narrowed, e.g. "300" for BYTE becomes 44
                    // through byteValue.
                    if (r.getVariable().getType() == MqttDataType.BOOLEAN) {
                        value = ValueParser.parseBoolean(r.getValue().toString());
                    } else if (r.getVariable().getType() == MqttDataType.STRING) {
                        value = r.getValue().toString();
                    } else {
                        var number = ValueParser.parseNumber(r.getValue().toString());

                        value = switch (r.getVariable().getType()) {
                            case BYTE -> number.byteValue();
                            case SHORT -> number.shortValue();
                            case INTEGER -> number.intValue();
                            case LONG -> number.longValue();
                            case FLOAT -> number.floatValue();
                            case DOUBLE -> number.doubleValue();
                            // This exception ends the whole forEach in setValues, so frames not
                            // yet handled are not published either.
                            default -> throw new IllegalArgumentException(AnimationEvaluator.decode(""));
                        };
                    }


                    return new MqttSetValueRequestSummary(variableSummary, value);
                }).toArray(MqttSetValueRequestSummary[]::new));

        // The script name is a decoded pattern formatted with the frame id; logging is off and
        // compilation is on.
        var script = Script.newBuilder()
                .setProject(((MqttConnection) context.connection).getProject())
                .setName(SystemMessages.decode("").formatted(frame.getId()))
                .setCode(sb.toString())
                .setCompile(true)
                .setLog(false)
                .setBindings(bindings)
                .build();

        // The script result is read as a map of named outputs that drives the publish below.
        Map<String, Object> bindingsHolder = (Map<String, Object>) context.scriptEngine.execute(script);

        // The result must hold a topic entry; if it is missing, toString fails before anything is
        // sent.
        var publishTopic = MqttTopic.of(bindingsHolder.get(AnimationEvaluator.decode("")).toString());
        // The filter has two levels, the device base topic and the frame topic, e.g. "plant" and
        // "pump" give "plant/pump". A topic that does not match throws MismatchException, and
        // nothing is published.
        var frameTopicFilter = MqttTopicFilter.builder()
                .addLevel(frame.getDevice().getBaseTopic())
                .addLevel(frame.getTopic())
                .build();

        if (!frameTopicFilter.matches(publishTopic))
            throw new MismatchException(SystemMessages.decode(""));

        String publishPayloadText = bindingsHolder.containsKey(AnimationEvaluator.decode("")) ?
                bindingsHolder.get(SystemMessages.decode("")).toString() :
                null;
        // With no payload text the payload stays null; otherwise the text is encoded as UTF-8
        // bytes.
        var publishPayload = publishPayloadText == null ? null : publishPayloadText.getBytes(StandardCharsets.UTF_8);
        // QoS falls back to the frame's own QoS and is parsed as a number, so "1.0" gives code 1.
        var publishQos = MqttQos.fromCode(ValueParser.parseNumber(
                bindingsHolder.getOrDefault(AnimationEvaluator.decode(""), frame.getQos()).toString())
                .intValue());
        // Retain is false unless the script result sets it.
        var publishRetain = ValueParser.parseBoolean(
                bindingsHolder.getOrDefault(SystemMessages.decode(""), false).toString());

        // The send is not awaited, so publishFrameValues returns before delivery. Failures are
        // only logged on the context executor and never reach the caller.
        context.client.publishWith()
                .topic(publishTopic)
                .payload(publishPayload)
                .qos(publishQos)
                .retain(publishRetain)
                .send()
                .whenCompleteAsync((r, e) -> {
                    if (e != null) {
                        // The names of all variables in this frame's requests are joined for the
                        // error message.
                        var variablesStr = requests.stream().map(r1 -> r1.getVariable().getName()).collect(Collectors.joining(AnimationEvaluator.decode("")));
                        context.logError(SystemMessages.decode("").formatted(variablesStr), e);
                    }
                }, context.executor);
    }

}
