/*
 * Reads the latest stored values for a list of frames from the channel's data model and pairs each
 * active variable with its converted value. The data model is keyed first by the device's common
 * address and then by the resolved read address. Reading happens while holding the channel's
 * monitor, so the frame's values are taken from one consistent view of the model. Variables with
 * no read address, no stored value, or a conversion error are left out, and errors are logged.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.config.SwaggerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

class Iec104ValueCollector implements FrameValueReader<Iec104Frame, Iec104Variable> {

    final Iec104Channel channel;

    @Override
    public List<Pair<Iec104Variable, VariableValue<?>>> readValues(List<Iec104Frame> frames) {
        // Results keep frame order, and within each frame the order of its active variables.
        return frames.stream()
                .flatMap(frame -> readFrameValues(frame).stream())
                .collect(Collectors.toList());
    }

    private List<Pair<Iec104Variable, VariableValue<?>>> readFrameValues(Iec104Frame frame) {
        List<Pair<Iec104Variable, VariableValue<?>>> values = new ArrayList<>();
        // Locks on the channel object itself, so any code that updates dataModel under the same
        // lock cannot change it mid-read.
        synchronized (channel) {
            var addressValues = channel.dataModel.get(frame.getDevice().getCommonAddress());
            frame.getVariables().stream()
                    .filter(Variable::getIsActive)
                    .collect(Collectors.toList())
                    .forEach(entry ->
                    {
                        Iec104Variable iec104Variable = entry;
                        try {
                            var readAddress = channel.addressMapper.resolveReadAddress(iec104Variable);
                            if (readAddress != null) {
                                // Unlike the listener, the lookup uses the read address directly
                                // as the key.
                                var iec104Value = addressValues.get(readAddress);
                                if (iec104Value != null) {
                                    Pair<Iec104Variable, VariableValue<?>> pair =
                                            MutablePair.of(
                                                    iec104Variable,
                                                    channel.addressMapper.toVariableValue(frame, iec104Value));
                                    values.add(pair);
                                }
                            }
                        } catch (Exception e) {
                            // Logs with the variable name and continues, so one bad variable does
                            // not drop the rest of the frame.
                            channel.logError(SwaggerConfig.decode("")
                                    .formatted(iec104Variable.getName()), e);
                        }
                    });
        }

        return values;
    }

    Iec104ValueCollector(Iec104Channel iec104Channel){
        this.channel = iec104Channel;
    }


}
