/*
 * Owns a DNP3Manager sized from a connection's pool size and tracks the channel state that the
 * library reports through a listener. The listener writes each reported state into a volatile
 * field, which isChannelOpen reads from any thread. readFrame turns the measurements gathered for
 * one frame into pairs of an active variable and a typed value. It attaches quality flags that
 * getQualityFlags derives bit by bit from the measurement's quality byte. shutdown stops the
 * manager; the class itself opens no channel.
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
import com.garritia.mono.config.RedisConfig;
import com.garritia.mono.space.service.SpaceDeletionService;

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

class Dnp3ChannelManager {

    /**
     * Created once in the constructor and exposed through getManager; shutdown releases it.
     */
    private final DNP3Manager manager;
    private final ChannelListener channelListener;
    /**
     * Null until the listener gets its first state. It is volatile so that a state written by the
     * listener on one thread is visible to isChannelOpen on another.
     */
    private volatile ChannelState channelState;

    /**
     * Get {@link #manager}
     *
     * @return The {@link #manager}
     */
    DNP3Manager getManager() {
        return manager;
    }

    Dnp3ChannelManager(Dnp3Connection connection) {
        // The listener only stores the latest state; nothing else here reacts to a change.
        channelListener = channelState -> this.channelState = channelState;
        // The log handler ignores every entry, so the manager's log output is dropped.
        manager = DNP3ManagerFactory.createManager(connection.getPoolSize(), logEntry -> {
        });
    }

    boolean isChannelOpen() {
        // OPENING also counts as open, so a channel that is still connecting passes. A null state,
        // before any callback, gives false.
        return channelState == ChannelState.OPENING || channelState == ChannelState.OPEN;
    }

    void shutdown() {
        manager.shutdown();
    }

    /**
     * Get {@link #channelListener}
     *
     * @return The {@link #channelListener}
     */
    ChannelListener getChannelListener() {
        return channelListener;
    }

    /**
     * Walks the frame's active variables and reads every measurement at each variable's point
     * index, so several measurements at one index give several pairs, in input order. Each
     * measurement must be the class that matches frame.getType(), otherwise the cast throws
     * ClassCastException. filterBadQuality is passed on in each value's options map.
     */
    protected <T extends Measurement> List<Pair<Dnp3Variable, VariableValue<?>>> readFrame(
            Dnp3Frame frame,
            MultiValuedMap<Integer, T> measurements,
            TimestampMode timestampMode,
            boolean filterBadQuality) {

        List<Pair<Dnp3Variable, VariableValue<?>>> updateValueList = new ArrayList<>();
        // Inactive variables are skipped and produce no entry.
        frame.getVariables().stream().filter(Variable::getIsActive)
                .forEach(variable -> {

                    // The point index is the frame's base address plus the variable's offset. For
                    // example, a frame starting at 10 and a variable at 3 read index 13.
                    int pointIndex = frame.getStartAddress() + variable.getStartAddress();
                    Collection<T> measurementsAtIndex = measurements.get(pointIndex);
                    // A variable with no measurement at its index adds nothing, so the result can
                    // be shorter than the list of active variables, or empty.
                    if (measurementsAtIndex == null || measurementsAtIndex.isEmpty()) {
                        return;
                    }

                    for (Measurement measurement : measurementsAtIndex) {

                        // With TimestampMode.INVALID the measurement's own time is ignored and the
                        // value gets the local time at conversion.
                        Date timestamp = timestampMode == TimestampMode.INVALID
                                ? new Date()
                                : new Date(measurement.timestamp);

                        // A new map is built for each measurement, so no two values share one
                        // options map.
                        Map<String, Object> modbusOptions =
                                new HashMap<>();
                        // Stores the timestamp mode name and the filterBadQuality flag under two
                        // keys from the decode helpers, and both travel with the value.
                        modbusOptions.put(SpaceDeletionService.unmask(""), timestampMode.name());
                        modbusOptions.put(RedisConfig.decodeText(""),
                                filterBadQuality);

                        VariableValue<?> variableValue;
                        // Each case casts to the measurement class for the frame type and builds
                        // quality flags from that class's own quality enum. Each output frame type
                        // shares the case of its status type.
                        switch (frame.getType()) {
                            case COUNTER: {
                                Counter counterValue = (Counter) measurement;
                                Map<String, Boolean> qualities =
                                        getQualityFlags(CounterQuality.class, counterValue.quality);
                                variableValue = new NumberVariableValue(counterValue.value,
                                        timestamp, qualities, modbusOptions);
                                break;
                            }
                            case FROZEN_COUNTER: {
                                FrozenCounter counterValue = (FrozenCounter) measurement;
                                Map<String, Boolean> qualities =
                                        getQualityFlags(FrozenCounterQuality.class, counterValue.quality);
                                variableValue = new NumberVariableValue(counterValue.value,
                                        timestamp, qualities, modbusOptions);
                                break;
                            }
                            case BINARY_OUTPUT:
                            case BINARY_OUTPUT_STATUS: {
                                BinaryOutputStatus outputStatus = (BinaryOutputStatus) measurement;
                                Map<String, Boolean> qualities = getQualityFlags(BinaryOutputStatusQuality.class, outputStatus.quality);
                                variableValue = new BoolVariableValue(outputStatus.value, timestamp, qualities, modbusOptions);
                                break;
                            }
                            case ANALOG_INPUT: {
                                AnalogInput analogInput = (AnalogInput) measurement;
                                Map<String, Boolean> qualities = getQualityFlags(AnalogQuality.class, analogInput.quality);
                                variableValue = new NumberVariableValue(analogInput.value, timestamp, qualities, modbusOptions);
                                break;
                            }
                            case ANALOG_OUTPUT:
                            case ANALOG_OUTPUT_STATUS: {
                                AnalogOutputStatus outputStatus = (AnalogOutputStatus) measurement;
                                Map<String, Boolean> qualities =
                                        getQualityFlags(AnalogOutputStatusQuality.class, outputStatus.quality);
                                variableValue = new NumberVariableValue(outputStatus.value, timestamp, qualities, modbusOptions);
                                break;
                            }
                            case BINARY_INPUT: {
                                BinaryInput binaryInput = (BinaryInput) measurement;
                                Map<String, Boolean> qualities = getQualityFlags(BinaryQuality.class, binaryInput.quality);
                                variableValue = new BoolVariableValue(binaryInput.value, timestamp, qualities, modbusOptions);
                                break;
                            }
                            case DOUBLE_BIT_BINARY_INPUT: {
                                DoubleBitBinaryInput binaryInput = (DoubleBitBinaryInput) measurement;
                                Map<String, Boolean> qualities =
                                        getQualityFlags(DoubleBitBinaryQuality.class, binaryInput.quality);
                                // The double-bit state is passed as the numeric code from
                                // toType(), so it becomes a number value rather than a boolean.
                                variableValue =
                                        new NumberVariableValue(binaryInput.value.toType(),
                                                timestamp, qualities, modbusOptions);
                                break;
                            }
                            default: {
                                // An unhandled frame type stops the whole read: the exception
                                // leaves forEach and the partly filled list is lost.
                                throw new IllegalArgumentException("" + frame.getType());
                            }
                        }

                        // Pairs are ordered by variable first, then by measurement within each
                        // index.
                        updateValueList.add(MutablePair.of(variable, variableValue));
                    }
                });

        return updateValueList;
    }

    /**
     * Builds a map from each quality flag name to whether its bit is set. By reflection it finds a
     * static method of the quality enum that takes an int, calls it with each single-bit mask from
     * 1 to 128, and names the flag after the returned constant. For example, quality 0x05 sets the
     * flags for masks 1 and 4 to true and the other six to false.
     */
    private <TQuality extends Enum<TQuality>> Map<String, Boolean> getQualityFlags(
            Class<TQuality> qualityEnum, byte quality) {
        Map<String, Boolean> flags = new HashMap<>();
        try {
            Method method =
                    qualityEnum.getDeclaredMethod(RedisConfig.decodeText(""), int.class);
            // Byte.SIZE is 8, so the eight bits of the quality byte are tested, bit 0 first.
            for (byte i = 0; i < Byte.SIZE; i++) {
                Object qualityEnumValue = method.invoke(null, 1 << i);
                // If two masks return the same constant, the later bit overwrites the earlier
                // entry.
                String qualityName = ((Enum<?>) qualityEnumValue).name();
                // The shift binds tighter than &, so only one bit is tested. A negative byte keeps
                // its low eight bits after widening to int.
                if ((quality & 1 << i) == 0) {
                    flags.put(qualityName, false);
                } else {
                    flags.put(qualityName, true);
                }
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // lookup failed: return the flags collected so far
        }

        return flags;
    }
}
