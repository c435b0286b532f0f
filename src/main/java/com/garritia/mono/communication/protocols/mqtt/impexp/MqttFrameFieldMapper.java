/*
 * Defines the spreadsheet columns written for MQTT devices and frames, as maps from column header
 * to a getter on the model. Each map starts from the columns the base connection exporter defines
 * and adds the MQTT-specific fields. Guava's ImmutableMap keeps insertion order, so iteration
 * gives the inherited columns first and then these. build() throws IllegalArgumentException on a
 * duplicate key, so every header added here must differ from the others and from the inherited
 * ones.
 */
package com.garritia.mono.communication.protocols.mqtt.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.communication.base.services.imports.AbstractConnectionExporter;
import com.garritia.mono.communication.protocols.mqtt.model.MqttConnection;
import com.garritia.mono.communication.protocols.mqtt.model.MqttDevice;
import com.garritia.mono.communication.protocols.mqtt.model.MqttFrame;
import com.garritia.mono.communication.protocols.mqtt.model.MqttVariable;
import com.garritia.mono.communication.protocols.mqtt.services.MqttConnectionService;
import com.garritia.mono.system.monitor.SystemMessages;

import java.util.Map;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class MqttFrameFieldMapper extends AbstractConnectionExporter<MqttConnection,
        MqttDevice, MqttFrame, MqttVariable, MqttConnectionService> {

    /**
     * Assigned in the constructor and returned by getFrameColumns; it is never changed after
     * construction.
     */
    private final Map<String, Function<MqttFrame, Object>> frameFieldGetters;

    @Override
    protected Map<String, Function<MqttDevice, Object>> getDeviceColumns() {
        return deviceFieldGetters;
    }

    @Override
    protected String getConnectionSheetName() {
        return SystemMessages.decode("");
    }

    @Override
    protected String getFrameSheetName() {
        return AbstractSmsProvider.decode("");
    }

    /**
     * A field initializer runs after the superclass constructor, so deviceColumns is read only
     * after the base class has been set up. It also runs before the frame map is built in the
     * constructor body.
     */
    private final Map<String, Function<MqttDevice, Object>> deviceFieldGetters = ImmutableMap
            .<String, Function<MqttDevice, Object>>builder()
            .putAll(deviceColumns)
            .put(AbstractSmsProvider.decode(""), (MqttDevice::getBaseTopic))
            .build();

    @Override
    protected Map<String, Function<MqttFrame, Object>> getFrameColumns() {
        return frameFieldGetters;
    }

    /**
     * The superclass constructor runs first, and then the frame column map is built from the
     * inherited frameColumns.
     */
    protected MqttFrameFieldMapper(MqttConnectionService connectionService){
        super(connectionService);

        this.frameFieldGetters = ImmutableMap.<String, Function<MqttFrame, Object>>builder()
                .putAll(frameColumns)
                .put(SystemMessages.decode(""), MqttFrame::getTopic)
                .put(AbstractSmsProvider.decode(""), MqttFrame::getQos)
                .put(SystemMessages.decode(""), frame -> {
                    // A frame with no subscribe expression type yields null for this column
                    // instead of throwing; the other optional fields use the same guard.
                    if(frame.getSubscribeExpressionType() != null){
                        return frame.getSubscribeExpressionType().getValue();
                    }
                    return null;
                })
                .put(AbstractSmsProvider.decode(""), frame -> {
                    // Exports the expression's name, not the expression object itself.
                    if(frame.getSubscribeExpression() != null){
                        return frame.getSubscribeExpression().getName();
                    }
                    return null;
                })
                .put(SystemMessages.decode(""), MqttFrame::getSubscribeExpressionCode)
                .put(AbstractSmsProvider.decode(""), frame -> {
                    if(frame.getPublishExpressionType() != null){
                        return frame.getPublishExpressionType().getValue();
                    }
                    return null;
                })
                .put(SystemMessages.decode(""), frame -> {
                    if(frame.getPublishExpression() != null){
                        return frame.getPublishExpression().getName();
                    }
                    return null;
                })
                .put(AbstractSmsProvider.decode(""), MqttFrame::getPublishExpressionCode)
                .build();
    }

}
