/*
 * Reads Fatek PLC frames and turns the raw register contents into typed values for each active
 * variable. `read` walks the frames in order. For each frame, `readFrame` formats the frame type
 * value and start address into a register name and parses it. It then sends either a discrete read
 * or a data read over `handler.plc`, while holding the `handler` lock. The returned list is
 * indexed by each variable's start address and converted into boolean or number values. All values
 * from one frame share a single timestamp. Failures are logged through `handler` and drop only the
 * affected frame or variable.
 */
package com.garritia.mono.communication.protocols.fatek;

import com.garritia.mono.alarm.model.AlarmGroupSummary;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.type.FatekFrameType;
import com.garritia.mono.communication.protocols.fatek.type.FatekVariableType;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.simplify4u.jfatek.FatekReadDataCmd;
import org.simplify4u.jfatek.FatekReadDiscreteCmd;
import org.simplify4u.jfatek.registers.DataReg;
import org.simplify4u.jfatek.registers.DisReg;
import org.simplify4u.jfatek.registers.Reg;
import org.simplify4u.jfatek.registers.RegValue;

/**
 * It is a data import class to read the values belonging to each Frame.
 */
@RequiredArgsConstructor
class FatekFrameReader implements FrameValueReader<FatekFrame, FatekVariable> {

    /**
     * Provides the PLC connection, serializes reads and receives log messages.
     */
    final FatekCommunicator handler;

    /**
     * List of {@link FatekFrameType} that are read as discrete registers.
     */
    private final List<FatekFrameType> frameTypes = List.of(
            FatekFrameType.X,
            FatekFrameType.Y,
            FatekFrameType.M,
            FatekFrameType.S,
            FatekFrameType.T,
            FatekFrameType.C
    );

    /**
     * Reads frames and collects read data.
     *
     * @param frames frames to be read
     * @return <kbd>{@link List}<{@link Pair}<{@link FatekVariable}, {@link VariableValue}<?>>></kbd> read values
     */
    @Override
    public List<Pair<FatekVariable, VariableValue<?>>> read(List<FatekFrame> frames) {
        // Results are concatenated in frame order. A frame whose read failed adds nothing, so the
        // output can be shorter than the sum of active variables.
        return frames.stream()
                .flatMap(frame -> readFrame(frame).stream())
                .collect(Collectors.toList());
    }

    private List<Pair<FatekVariable, VariableValue<?>>> readFrame(FatekFrame frame) {
        // Locking on `handler` keeps this frame's command and response from interleaving with any
        // other code that locks the same `handler` object.
        synchronized (handler) {
            try {
                // Frames of type X, Y, M, S, T and C take the discrete path; every other frame
                // type takes the data path.
                if (frameTypes.contains(frame.getType())) { // Discrete read
                    // If the parsed register is not a `DisReg`, the cast throws and the catch
                    // below logs it and returns an empty list for this frame.
                    var reg = (DisReg) Reg.parse(AlarmGroupSummary.decode("")
                            .formatted(frame.getType().getValue(), frame.getStartAddress()));
                    return convertDiscreteValues(frame, new FatekReadDiscreteCmd(
                            handler.plc, reg, frame.getQuantity()).send());
                } else { // Data read
                    var reg = (DataReg) Reg.parse(ProcedureMetadata.decode("")
                            .formatted(frame.getType().getValue(), frame.getStartAddress()));
                    // The 32-bit flag of the parsed register is passed on so that conversion maps
                    // variable addresses onto the returned list correctly.
                    return convertDataValues(frame, new FatekReadDataCmd(
                            handler.plc, reg, frame.getQuantity())
                            .send(), reg.is32Bits());
                }
            } catch (Exception e) {
                // Any failure (parse, cast or communication) is logged with the frame name, and
                // none of the frame's variables get a value this cycle.
                handler.logError(AlarmGroupSummary.decode("")
                        .formatted(frame.getName()), e);
                return List.of();
            }
        }
    }

    /**
     * A variable's start address is used directly as a zero-based index into the returned
     * booleans. For example, a variable with start address 3 takes `discValues.get(3)` regardless
     * of the frame's own start address.
     */
    private List<Pair<FatekVariable, VariableValue<?>>> convertDiscreteValues(FatekFrame frame, List<Boolean> discValues) {
        List<Pair<FatekVariable, VariableValue<?>>> varValues = new ArrayList<>();
        // A single timestamp is taken once, so every value produced from this frame carries the
        // same time.
        Date timestamp = new Date();
        frame.getVariables().stream()
                .filter(variable -> variable.getIsActive())
                .collect(Collectors.toList())
                .forEach(variable -> {
                    try {
                        // Only BOOLEAN variables can be read from discrete registers; other types
                        // are warned about and skipped.
                        if (variable.getType() == FatekVariableType.BOOLEAN) {
                            boolean value = discValues.get(variable.getStartAddress());
                            varValues.add(MutablePair.of(variable, new BoolVariableValue(value, timestamp)));
                        } else {
                            handler.logWarning(AlarmGroupSummary.decode("")
                                    .formatted(variable.getName()));
                        }
                    } catch (Exception e) {
                        // An index outside the returned list lands here, so one bad variable is
                        // logged while the rest of the frame still converts.
                        handler.logError(ProcedureMetadata.decode("")
                                .formatted(variable.getName()), e);
                    }
                });
        return varValues;
    }

    private List<Pair<FatekVariable, VariableValue<?>>> convertDataValues(FatekFrame frame, List<RegValue> dataValues,
                                                                          boolean is32Bits) {
        List<Pair<FatekVariable, VariableValue<?>>> varValues = new ArrayList<>();
        Date timestamp = new Date();
        frame.getVariables().stream()
                .filter(variable -> variable.getIsActive())
                .collect(Collectors.toList())
                .forEach(variable -> {
                    // With 32-bit registers the integer division rounds down. For example, start
                    // address 5 becomes index 2, so addresses 4 and 5 read the same `RegValue`.
                    try {
                        // If the register is 32 bit, divide start address by 2
                        RegValue dataValue = dataValues.get(is32Bits ?
                                variable.getStartAddress() / 2 : variable.getStartAddress());
                        VariableValue<?> varValue;
                        // SHORT and INTEGER both use the signed `intValue`, while the unsigned
                        // variants use `intValueUnsigned`. Any other type throws, and the catch
                        // logs it and skips the variable.
                        switch (variable.getType()) {
                            case BOOLEAN:
                                varValue = new BoolVariableValue(dataValue.boolValue(), timestamp);
                                break;
                            case SHORT, INTEGER:
                                varValue = new NumberVariableValue(dataValue.intValue(), timestamp);
                                break;
                            case UNSIGNED_SHORT, UNSIGNED_INTEGER:
                                varValue = new NumberVariableValue(dataValue.intValueUnsigned(), timestamp);
                                break;
                            case FLOAT:
                                varValue = new NumberVariableValue(dataValue.floatValue(), timestamp);
                                break;
                            default:
                                throw new IllegalStateException("" + variable.getType());
                        }
                        varValues.add(MutablePair.of(variable, varValue));
                    } catch (Exception e) {
                        handler.logError(ProcedureMetadata.decode("")
                                .formatted(variable.getName()), e);
                    }
                });
        return varValues;
    }
}
