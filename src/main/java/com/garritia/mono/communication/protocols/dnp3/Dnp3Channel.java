/*
 * Converts measurements received from a DNP3 stack into variable values for the frames and
 * variables they address, and holds the stack manager plus the last reported channel state. The
 * constructor creates a DNP3Manager sized by the connection's pool size, and a ChannelListener
 * that writes each state change into a volatile field, which isOpen reads. buildVariableValues
 * looks up each active variable's measurements by absolute index and picks the value type and
 * quality enum by frame type. It then decodes the quality byte through qualityFlags into named
 * flags. shutdown stops the manager.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.AnalogInput;
import com.automatak.dnp3.AnalogOutputStatus;
import com.automatak.dnp3.BinaryInput;
import com.automatak.dnp3.BinaryOutputStatus;
import com.automatak.dnp3.ChannelListener;
import com.automatak.dnp3.Counter;
import com.automatak.dnp3.DNP3Manager;
import com.automatak.dnp3.DoubleBitBinaryInput;
import com.automatak.dnp3.FrozenCounter;
import com.automatak.dnp3.Measurement;
import com.automatak.dnp3.enums.AnalogOutputStatusQuality;
import com.automatak.dnp3.enums.AnalogQuality;
import com.automatak.dnp3.enums.BinaryOutputStatusQuality;
import com.automatak.dnp3.enums.BinaryQuality;
import com.automatak.dnp3.enums.ChannelState;
import com.automatak.dnp3.enums.CounterQuality;
import com.automatak.dnp3.enums.DoubleBitBinaryQuality;
import com.automatak.dnp3.enums.FrozenCounterQuality;
import com.automatak.dnp3.enums.TimestampMode;
import com.automatak.dnp3.impl.DNP3ManagerFactory;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.impexp.model.ExtractResult;
import com.garritia.mono.notification.model.Notification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MultiValuedMap;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

class Dnp3Channel {

    /**
     * Handed out by getStateListener for the stack to call on channel state changes; it does
     * nothing but record the new state.
     */
    private final ChannelListener stateListener;
    private final DNP3Manager manager;
    /**
     * Volatile because the listener callback writes it and isOpen may read it on another thread.
     * It stays null until the first state change, so isOpen returns false before then.
     */
    private volatile ChannelState state;

    Dnp3Channel(Dnp3Connection connection) {
        this.stateListener = state -> this.state = state;
        // The second argument is a log handler that ignores every log entry the stack emits.
        this.manager = DNP3ManagerFactory.createManager(connection.getPoolSize(), l -> {
        });
    }

    // Maps each of the 8 quality bits to the name of its enum flag and whether it is set.
    private <TQuality extends Enum<TQuality>> Map<String, Boolean> qualityFlags(Class<TQuality> qualityEnum, byte quality) {
        Map<String, Boolean> map = new HashMap<>();
        try {
            // Looks up a method on the quality enum that takes an int, named by the text from
            // ExtractResult.unscrambleText. It is invoked with a null receiver, so it has to be
            // static. If the lookup or any invocation throws one of the caught exceptions, the
            // entries gathered so far are returned, possibly none.
            Method method = qualityEnum.getDeclaredMethod(ExtractResult.unscrambleText(""), int.class);
            for (byte bit = 0; bit < 8; bit++) {
                Object value = method.invoke(null, 1 << bit);
                // Example: quality 0x05 has bits 0 and 2 set, so the constants returned for 1 and
                // 4 map to true and those for 2, 8, 16, 32, 64 and 128 map to false. Bit 7 is read
                // correctly for negative bytes too, since sign extension keeps that bit set.
                if ((quality & 1 << bit) == 0) {
                    map.put(((Enum) value).name(), false);
                } else {
                    map.put(((Enum) value).name(), true);
                }

            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }
        return map;
    }

    boolean isOpen() {
        // OPENING counts as open, so a channel that is still connecting is reported as usable. Any
        // other state, or no state yet, reads as closed.
        return this.state == ChannelState.OPENING || this.state == ChannelState.OPEN;
    }

    ChannelListener getStateListener() {
        return stateListener;
    }

    /**
     * Returns one pair per measurement, so an index carrying several measurements yields several
     * pairs for the same variable. Inactive variables, and variables with no measurement at their
     * index, contribute nothing, and an empty map gives an empty list.
     */
    protected <T extends Measurement> List<Pair<Dnp3Variable, VariableValue<?>>> buildVariableValues(Dnp3Frame frame, MultiValuedMap<Integer, T> valuesByIndex, TimestampMode tsmode, boolean isEvent) {

        List<Pair<Dnp3Variable, VariableValue<?>>> valueList = new ArrayList<>();
        frame.getVariables()
             .stream()
             .filter(Variable::getIsActive)
             .forEach(v -> {
                 // The lookup index is absolute: the frame's start address plus the variable's own
                 // offset. For example, frame start 100 and variable offset 3 read index 103.
                 Collection<T> measurements = valuesByIndex.get(frame.getStartAddress() + v.getStartAddress());
                 if (measurements != null && !measurements.isEmpty()) {
                     measurements.forEach(measurement -> {
                         // When the header's timestamp mode is INVALID, the measurement's
                         // timestamp is ignored and the current time is taken instead. Otherwise
                         // the measurement timestamp, in milliseconds, is used.
                         Date timestampDate = (tsmode != TimestampMode.INVALID) ?
                                 new Date(measurement.timestamp) : new Date();
                         Map<String, Boolean> qualityMap;
                         // Each value gets its own stamp map holding the timestamp mode name and
                         // the event flag, under keys taken from unscrambleText.
                         Map<String, Object> stamp = new HashMap<>();
                         stamp.put(Notification.unscrambleText(""), tsmode.name());
                         stamp.put(ExtractResult.unscrambleText(""), isEvent);
                         VariableValue<?> variableValue;
                         // The frame type decides both the cast of the measurement and the quality
                         // enum used to decode its byte. A measurement whose class does not match
                         // the frame type fails the cast with ClassCastException.
                         switch (frame.getType()) {
                             case BINARY_INPUT: {
                                 qualityMap = qualityFlags(BinaryQuality.class, measurement.quality);
                                 variableValue = new BoolVariableValue(((BinaryInput) measurement).value,
                                         timestampDate, qualityMap, stamp);
                                 break;
                             }
                             case DOUBLE_BIT_BINARY_INPUT: {
                                 qualityMap = qualityFlags(DoubleBitBinaryQuality.class, measurement.quality);
                                 // Double-bit inputs have more than two states, so they are stored
                                 // as a number through toType() rather than as a boolean.
                                 variableValue = new NumberVariableValue(((DoubleBitBinaryInput) measurement).value.toType(),
                                         timestampDate, qualityMap, stamp);
                                 break;
                             }
                             case COUNTER: {
                                 qualityMap = qualityFlags(CounterQuality.class, measurement.quality);
                                 variableValue = new NumberVariableValue(((Counter) measurement).value,
                                         timestampDate, qualityMap, stamp);
                                 break;
                             }
                             case FROZEN_COUNTER: {
                                 qualityMap = qualityFlags(FrozenCounterQuality.class, measurement.quality);
                                 variableValue = new NumberVariableValue(((FrozenCounter) measurement).value,
                                         timestampDate, qualityMap, stamp);
                                 break;
                             }
                             case ANALOG_INPUT: {
                                 qualityMap = qualityFlags(AnalogQuality.class, measurement.quality);
                                 variableValue = new NumberVariableValue(((AnalogInput) measurement).value,
                                         timestampDate, qualityMap, stamp);
                                 break;
                             }
                             case BINARY_OUTPUT_STATUS: {
                                 qualityMap = qualityFlags(BinaryOutputStatusQuality.class, measurement.quality);
                                 variableValue = new BoolVariableValue(((BinaryOutputStatus) measurement).value, timestampDate,
                                         qualityMap, stamp);
                                 break;
                             }
                             case ANALOG_OUTPUT_STATUS: {
                                 qualityMap = qualityFlags(AnalogOutputStatusQuality.class, measurement.quality);
                                 variableValue = new NumberVariableValue(((AnalogOutputStatus) measurement).value,
                                         timestampDate, qualityMap, stamp);
                                 break;
                             }
                             default:
                                 // An unlisted frame type throws here, which ends the whole call
                                 // for this frame and discards the values already built.
                                 throw new IllegalArgumentException(frame.getType() + "");
                         }

                         valueList.add(MutablePair.of(v, variableValue));
                     });
                 }
             });
        return valueList;

    }

    void shutdown() {
        // Stops the DNP3 manager created in the constructor; getManager hands out that same
        // instance.
        manager.shutdown();
    }

    DNP3Manager getManager() {
        return manager;
    }
}
