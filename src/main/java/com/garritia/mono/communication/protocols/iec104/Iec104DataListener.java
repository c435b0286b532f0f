/*
 * Receives IEC 60870-5-104 data callbacks and turns them into published variable values, and
 * reports connection start and loss as status texts through the session. Each update is matched to
 * a frame type by its type name and handed to dispatchFrames. That method finds the device whose
 * common address equals the ASDU address and walks that device's frames of the matching type. For
 * each frame, the active variables that resolve to an information object address present in the
 * update are converted through the session mapper and published together as one list. The
 * scan-time filter is created once per listener, so it is shared by every update this listener
 * handles.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.ScanTimeFilter;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.mail.model.MailerWithSettings;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.ASDUAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationObjectAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.Value;
import org.eclipse.neoscada.protocol.iec60870.client.data.DataListener;

class Iec104DataListener implements DataListener {
    /**
     * One filter instance for the listener's lifetime; frames it rejects are skipped for that
     * update.
     */
    private final ScanTimeFilter<Iec104Frame> frameFilter;

    final Iec104Session session;

    @Override
    public void started() {
        // Publishes a decoded status text when the client reports the data link has started.
        session.publishStatus(DataportSendSmsRequest.decode(""));
    }

    private void dispatchFrames(ASDUAddress address, Iec104FrameType frameType,
                                Map<InformationObjectAddress, Value<?>> data) {
        // Takes the first device with an equal common address; if several devices share it, only
        // that first one receives data.
        Iec104Device device = session.connection.getDevices().stream()
                .filter(iec104Device -> iec104Device.getCommonAddress().equals(address.getAddress()))
                .findFirst()
                .orElse(null);
        // Updates for an address with no configured device are dropped silently.
        if (device == null) {
            return;
        }

        for (Iec104Frame frame : device.getFrames()) {
            // Both checks must pass: a frame of another type, or one the filter rejects, gets
            // nothing from this update.
            if (!frame.getType().equals(frameType) || !frameFilter.test(frame)) {
                continue;
            }

            List<Pair<Iec104Variable, VariableValue<?>>> variableList = new ArrayList<>();
            // Inactive variables are never read, even if the update carries their address.
            List<Iec104Variable> varList = frame.getVariables().stream()
                    .filter(Variable::getIsActive)
                    .collect(Collectors.toList());
            try {
                for (Iec104Variable iec104Variable : varList) {
                    try {
                        // A null read address means the variable has no readable point, so it is
                        // left out rather than treated as an error.
                        var readAddress = session.mapper.resolveReadAddress(iec104Variable);
                        if (readAddress != null) {
                            // The map is keyed by InformationObjectAddress, so the resolved
                            // address is wrapped before lookup; addresses absent from this update
                            // are skipped, not published as empty.
                            var value = data.get(InformationObjectAddress.valueOf(readAddress));
                            if (value != null) {
                                Pair<Iec104Variable, VariableValue<?>> vvPair =
                                        MutablePair.of(
                                                iec104Variable,
                                                session.mapper.toVariableValue(frame, value));
                                variableList.add(vvPair);
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one variable is logged with its name and the loop goes on,
                        // so the other variables in the frame still get published.
                        session.logError(MailerWithSettings.decode("")
                                .formatted(iec104Variable.getName()), e);
                    }
                }
                // Publishes once per frame, even when the list is empty because no variable
                // matched.
                session.valueSink.publish(variableList);
            } catch (Exception e) {
                // Catches failures of the sink itself, logged with the frame name, so the next
                // frames are still dispatched.
                session.logError(DataportSendSmsRequest.decode("")
                        .formatted(frame.getName()), e);
            }
        }
    }

    @Override
    public void update(ASDUAddress address, String type, Map<InformationObjectAddress, Value<?>> data) {
        // each frame type is reported under two type names
        if (type.equals(MailerWithSettings.decode("")) || type.equals(DataportSendSmsRequest.decode(""))) {
            dispatchFrames(address, Iec104FrameType.SINGLE_POINT, data);
        } else if (type.equals(MailerWithSettings.decode("")) || type.equals(DataportSendSmsRequest.decode(""))) {
            dispatchFrames(address, Iec104FrameType.DOUBLE_POINT, data);
        } else if (type.equals(MailerWithSettings.decode("")) || type.equals(DataportSendSmsRequest.decode(""))) {
            dispatchFrames(address, Iec104FrameType.FLOAT_VALUE, data);
        } else if (type.equals(MailerWithSettings.decode("")) || type.equals(DataportSendSmsRequest.decode(""))) {
            dispatchFrames(address, Iec104FrameType.SHORT_VALUE, data);
        } else if (type.equals(MailerWithSettings.decode("")) || type.equals(DataportSendSmsRequest.decode(""))) {
            dispatchFrames(address, Iec104FrameType.DOUBLE_VALUE, data);
        }
    }

    @Override
    public void disconnected() {
        // Publishes a decoded status text when the connection is lost; no frames are dispatched
        // afterwards until new updates arrive.
        session.publishStatus(MailerWithSettings.decode(""));
    }

    Iec104DataListener(Iec104Session iec104Session){
        this.session = iec104Session;
        frameFilter = new ScanTimeFilter<>();
    }
}
