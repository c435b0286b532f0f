/*
 * Reads current values for a list of frames from the channel's data model instead of waiting for
 * callbacks. readFrameValues looks up the device's value map by common address, resolves each
 * active variable's read address and converts the stored value through the channel's
 * addressMapper.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.custom_datasource.base.model.QueryResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.Value;

class Iec104FrameValueReader implements FrameValueReader<Iec104Frame, Iec104Variable> {
    final Iec104Channel context;

    @Override
    public List<Pair<Iec104Variable, VariableValue<?>>> read(List<Iec104Frame> frames) {
        // Frames with no stored values add nothing, and the pairs of all frames are joined into
        // one list in frame order.
        return frames.stream().flatMap(frame -> this.readFrameValues(frame).stream()).collect(Collectors.toList());
    }

    Iec104FrameValueReader(Iec104Channel channel) {
        this.context = channel;
    }

    private List<Pair<Iec104Variable, VariableValue<?>>> readFrameValues(Iec104Frame frame) {
        // The channel's monitor is held for the whole lookup and conversion, so this read excludes
        // any other code synchronized on the same channel object.
        synchronized(this.context) {
            Map values = (Map) this.context.dataModel.get(frame.getDevice().getCommonAddress());
            List<Pair<Iec104Variable, VariableValue<?>>> result = new ArrayList();
            frame.getVariables()
                    .stream()
                    .filter(Variable::getIsActive)
                    .collect(Collectors.toList())
                    .forEach(variable -> {
                        try {
                            Integer addr = this.context.addressMapper.resolveReadAddress(variable);
                            if (addr != null) {
                                // The raw map is keyed by the resolved Integer address; when the
                                // key is missing, the variable is left out.
                                Value<?> value = (Value<?>) values.get(addr);
                                if (value != null) {
                                    result.add(MutablePair.of(variable, this.context.addressMapper.toVariableValue(frame, value)));
                                }
                            }
                        } catch (Exception e) {
                            // A failing variable is logged by name, and the rest of the frame is
                            // still read.
                            this.context.logError(QueryResult.decodeMessage("").formatted(variable.getName()), e);
                        }

                    });
            return result;
        }
    }
}
