/*
 * Receives data callbacks from the IEC 60870 client library and feeds matching values to the
 * owning connector. Both update methods reduce their input to a frame type plus a map from
 * information object address to value. processFrames then finds the device whose common address
 * equals the ASDU address and converts values for the active variables of each frame of that type
 * that passes the scan-time filter. It hands each frame's pairs to handleValues. started and
 * disconnected only change the owner's status.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.ScanTimeFilter;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.converter.Iec104FrameType;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.ASDUAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.DoublePoint;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationObjectAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.Value;
import org.eclipse.neoscada.protocol.iec60870.client.data.DataListener;

class FrameDataListener implements DataListener {
    final Iec104ClientConnector owner;
    /**
     * Created once per listener and consulted for every frame in every callback.
     */
    private final ScanTimeFilter<Iec104Frame> frameFilter;

    public void started() {
        this.owner.setStatus(SecurityConstants.unscramble(""));
    }

    public void disconnected() {
        this.owner.setStatus(SystemCommandException.decodeText(""));
    }

    FrameDataListener(Iec104ClientConnector connection) {
        this.owner = connection;
        this.frameFilter = new ScanTimeFilter<>();
    }

    private void processFrames(ASDUAddress asduAddress, Iec104FrameType frameType, Map<InformationObjectAddress, Value<?>> values) {
        Iec104Device device = this.owner.connection.getDevices()
                .stream()
                .filter(d -> d.getCommonAddress().equals(asduAddress.getAddress()))
                .findFirst()
                .orElse(null);
        // Values from an ASDU address with no configured device are dropped without logging.
        if (device == null) return;
        for (Iec104Frame frame : device.getFrames()) {
            // Frames of another type, or frames the filter rejects, are skipped for this callback.
            if (frame.getType().equals(frameType) && this.frameFilter.test(frame)) {

                List<Pair<Iec104Variable, VariableValue<?>>> frameValues = new ArrayList<>();
                // Inactive variables get no value even when their address is present in the
                // update.
                List<Iec104Variable> variables = frame.getVariables().stream().filter(Variable::getIsActive).collect(Collectors.toList());
                try {
                    for (Iec104Variable variable : variables) {
                        try {
                            Integer addr = this.owner.optionsProvider.resolveReadAddress(variable);
                            // A variable with no resolvable address, or with no value in this
                            // update, is skipped without logging, so a partial update yields only
                            // the pairs it covers.
                            if (addr == null)
                                continue;
                            Value<?> value = values.get(InformationObjectAddress.valueOf(addr));
                            if (value == null)
                                continue;
                            frameValues.add(MutablePair.of(variable, this.owner.optionsProvider.toVariableValue(frame, value)));

                        } catch (Exception e) {
                            // A failure in one variable is logged with its name, and the loop
                            // continues with the remaining variables.
                            this.owner.logError(SystemCommandException.decodeText("").formatted(variable.getName()), e);
                        }
                    }
                    // handleValues runs once per matching frame, even when no pair was collected.
                    this.owner.handleValues(frameValues);
                } catch (Exception e) {
                    // Errors from handleValues, or any that escape the inner loop, are logged with
                    // the frame name, and the next frame is still processed.
                    this.owner.logError(SecurityConstants.unscramble("").formatted(frame.getName()), e);
                }
            }
        }
    }

    // The data listener of the IEC 104 library (0.4.0) hands over one value at a time: the frame type follows its value type
    @Override
    public void update(ASDUAddress asduAddress, InformationObjectAddress address, Value<?> value) {
        Object v = value.getValue();
        // Boolean maps to SINGLE_POINT and DoublePoint to DOUBLE_POINT, while Float, Short and
        // Double map to the measured types; for example, a Float value refreshes MEASURED_FLOAT
        // frames.
        Iec104FrameType frameType = v instanceof Boolean ? Iec104FrameType.SINGLE_POINT
                : v instanceof DoublePoint ? Iec104FrameType.DOUBLE_POINT
                : v instanceof Float ? Iec104FrameType.MEASURED_FLOAT
                : v instanceof Short ? Iec104FrameType.MEASURED_SHORT
                : v instanceof Double ? Iec104FrameType.MEASURED_DOUBLE : null;
        // Values of any other class are ignored.
        if (frameType != null) {
            // Map.of builds a one-entry map, so the address lookup in processFrames finds at most
            // this one value.
            this.processFrames(asduAddress, frameType, Map.of(address, value));
        }
    }

    // Maps the received ASDU type id to the frame type whose frames are refreshed
    public void update(ASDUAddress asduAddress, String type, Map<InformationObjectAddress, Value<?>> values) {
        // Each branch accepts either of two decoded type ids; a type that matches no branch is
        // ignored.
        if (type.equals(SystemCommandException.decodeText("")) || type.equals(SecurityConstants.unscramble(""))) {
            this.processFrames(asduAddress, Iec104FrameType.SINGLE_POINT, values);
        } else if (type.equals(SystemCommandException.decodeText("")) || type.equals(SecurityConstants.unscramble(""))) {
            this.processFrames(asduAddress, Iec104FrameType.DOUBLE_POINT, values);
        } else if (type.equals(SystemCommandException.decodeText("")) || type.equals(SecurityConstants.unscramble(""))) {
            this.processFrames(asduAddress, Iec104FrameType.MEASURED_FLOAT, values);
        } else if (type.equals(SystemCommandException.decodeText("")) || type.equals(SecurityConstants.unscramble(""))) {
            this.processFrames(asduAddress, Iec104FrameType.MEASURED_SHORT, values);
        } else if (type.equals(SystemCommandException.decodeText("")) || type.equals(SecurityConstants.unscramble(""))) {
            this.processFrames(asduAddress, Iec104FrameType.MEASURED_DOUBLE, values);
        }

    }
}
