/*
 * Turns a set-value request for an IEC 104 variable into a control command and sends it through
 * the session's client. handle() reads the select, time-tag and qualifier settings from the
 * request options, and it asks the session's option provider for the write address. It then adds
 * the device's control point offset and picks a writer by the frame type and by whether a time tag
 * is wanted. Every writer builds an ASDU header with cause ACTIVATED and the device's common
 * address, plus the object address, before sending the command. Failures inside the dispatch are
 * wrapped in SetValueException with the variable name.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.communication.base.exceptions.SetValueException;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.shared.util.DateNumberConverter;

import java.util.Map;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.eclipse.neoscada.protocol.iec60870.asdu.ASDUHeader;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.DoubleCommand;
import org.eclipse.neoscada.protocol.iec60870.standin.DoubleCommandTime;
import org.eclipse.neoscada.protocol.iec60870.standin.SetPointCommandNormalizedValue;
import org.eclipse.neoscada.protocol.iec60870.standin.SetPointCommandNormalizedValueTime;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.SetPointCommandScaledValue;
import org.eclipse.neoscada.protocol.iec60870.standin.SetPointCommandScaledValueTime;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.SetPointCommandShortFloatingPoint;
import org.eclipse.neoscada.protocol.iec60870.standin.SetPointCommandShortFloatingPointTime;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.SingleCommand;
import org.eclipse.neoscada.protocol.iec60870.standin.SingleCommandTime;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.ASDUAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.CauseOfTransmission;
import org.eclipse.neoscada.protocol.iec60870.standin.CommandValue;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.DoublePoint;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationObjectAddress;

/**
 * Lombok generates a package-private constructor that takes the one final field, the session.
 */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class Iec104CommandWriter implements SetValueRequestHandler<Iec104Variable> {

    /**
     * Supplies the client that sends commands and the options provider that resolves write
     * addresses. It must be set up before handle() is called.
     */
    final Iec104ClientConnector session;

    /**
     * Time-tagged single command; the boolean is wrapped in CommandValue.TRUE() or
     * CommandValue.FALSE() instead of being passed directly.
     */
    private void writeSingleCommandTime(int commonAddress, int aAddress,
                                        boolean cmdValue, byte aQualifier, boolean cmdSelect) {
        ASDUHeader header = new ASDUHeader(
                CauseOfTransmission.ACTIVATED,
                ASDUAddress.valueOf(commonAddress));
        InformationObjectAddress objectAddress = InformationObjectAddress.valueOf(aAddress);
        CommandValue<Boolean> commandValue = (cmdValue) ? CommandValue.TRUE() : CommandValue.FALSE();

        SingleCommandTime singleCommandTime = new SingleCommandTime(
                header, objectAddress, commandValue, aQualifier, cmdSelect);

        session.client.writeCommand(singleCommandTime);
    }

    /**
     * Untimed single command; the boolean value goes directly into SingleCommand.
     */
    private void writeSingleCommand(int commonAddress, int aAddress, boolean cmdValue,
                                    byte aQualifier, boolean cmdSelect) {
        ASDUHeader header = new ASDUHeader(
                CauseOfTransmission.ACTIVATED,
                ASDUAddress.valueOf(commonAddress));
        InformationObjectAddress objectAddress = InformationObjectAddress.valueOf(aAddress);

        SingleCommand singleCommand = new SingleCommand(
                header, objectAddress, cmdValue, aQualifier, cmdSelect);

        session.client.writeCommand(singleCommand);
    }

    /**
     * Untimed double command. DoubleCommand receives only a boolean, so ON becomes true and every
     * other DoublePoint state becomes false.
     */
    private void writeDoubleCommand(int commonAddress, int aAddress, DoublePoint cmdValue,
                                    byte aQualifier, boolean cmdSelect) {
        ASDUHeader header = new ASDUHeader(
                CauseOfTransmission.ACTIVATED,
                ASDUAddress.valueOf(commonAddress));
        InformationObjectAddress objectAddress = InformationObjectAddress.valueOf(aAddress);

        DoubleCommand doubleCommand = new DoubleCommand(
                header, objectAddress, cmdValue == DoublePoint.ON, aQualifier, cmdSelect);

        session.client.writeCommand(doubleCommand);
    }

    private void writeDoubleCommandTime(int commonAddress, int aAddress, DoublePoint cmdValue,
                                        byte aQualifier, boolean cmdSelect) {
        ASDUHeader header = new ASDUHeader(
                CauseOfTransmission.ACTIVATED,
                ASDUAddress.valueOf(commonAddress));
        InformationObjectAddress objectAddress = InformationObjectAddress.valueOf(aAddress);
        // The timed variant keeps the full DoublePoint state and stamps it with the current system
        // time in milliseconds.
        CommandValue<DoublePoint> commandValue = new CommandValue(cmdValue, System.currentTimeMillis());

        DoubleCommandTime doubleCommandTime = new DoubleCommandTime(
                header, objectAddress, commandValue, aQualifier, cmdSelect);

        session.client.writeCommand(doubleCommandTime);
    }

    /**
     * Normalized set point; the double is passed through unchanged, and any range limits are left
     * to the library.
     */
    private void writeNormalizedSetPoint(int commonAddress, int aAddress, double cmdValue,
                                         byte aQualifier, boolean cmdSelect) {
        ASDUHeader header = new ASDUHeader(
                CauseOfTransmission.ACTIVATED,
                ASDUAddress.valueOf(commonAddress));
        InformationObjectAddress objectAddress = InformationObjectAddress.valueOf(aAddress);

        SetPointCommandNormalizedValue setPointCommand = new SetPointCommandNormalizedValue(
                header, objectAddress, cmdValue, aQualifier, cmdSelect);

        session.client.writeCommand(setPointCommand);
    }

    /**
     * Same as the untimed normalized set point, with the value wrapped in a CommandValue stamped
     * with the current time.
     */
    private void writeNormalizedSetPointTime(int commonAddress, int aAddress, double cmdValue,
                                             byte aQualifier, boolean cmdSelect) {
        ASDUHeader header = new ASDUHeader(
                CauseOfTransmission.ACTIVATED,
                ASDUAddress.valueOf(commonAddress));
        InformationObjectAddress objectAddress = InformationObjectAddress.valueOf(aAddress);
        CommandValue<Double> commandValue = new CommandValue(cmdValue, System.currentTimeMillis());

        SetPointCommandNormalizedValueTime setPointCommand = new SetPointCommandNormalizedValueTime(
                header, objectAddress, commandValue, aQualifier, cmdSelect);

        session.client.writeCommand(setPointCommand);
    }

    /**
     * Scaled set point carrying a 16-bit value that handle() has already narrowed to short.
     */
    private void writeScaledSetPoint(int commonAddress, int aAddress, short cmdValue,
                                     byte aQualifier, boolean cmdSelect) {
        ASDUHeader header = new ASDUHeader(
                CauseOfTransmission.ACTIVATED,
                ASDUAddress.valueOf(commonAddress));
        InformationObjectAddress objectAddress = InformationObjectAddress.valueOf(aAddress);

        SetPointCommandScaledValue setPointCommand = new SetPointCommandScaledValue(
                header, objectAddress, cmdValue, aQualifier, cmdSelect);

        session.client.writeCommand(setPointCommand);
    }

    private void writeScaledSetPointTime(int commonAddress, int aAddress, short cmdValue,
                                         byte aQualifier, boolean cmdSelect) {
        ASDUHeader header = new ASDUHeader(
                CauseOfTransmission.ACTIVATED,
                ASDUAddress.valueOf(commonAddress));
        InformationObjectAddress objectAddress = InformationObjectAddress.valueOf(aAddress);
        CommandValue<Short> commandValue = new CommandValue(cmdValue, System.currentTimeMillis());

        SetPointCommandScaledValueTime setPointCommand = new SetPointCommandScaledValueTime(
                header, objectAddress, commandValue, aQualifier, cmdSelect);

        session.client.writeCommand(setPointCommand);
    }

    /**
     * Short floating point set point carrying the float value from handle().
     */
    private void writeFloatSetPoint(int commonAddress, int aAddress, float cmdValue,
                                    byte aQualifier, boolean cmdSelect) {
        ASDUHeader header = new ASDUHeader(
                CauseOfTransmission.ACTIVATED,
                ASDUAddress.valueOf(commonAddress));
        InformationObjectAddress objectAddress = InformationObjectAddress.valueOf(aAddress);

        SetPointCommandShortFloatingPoint setPointCommand = new SetPointCommandShortFloatingPoint(
                header, objectAddress, cmdValue, aQualifier, cmdSelect);

        session.client.writeCommand(setPointCommand);
    }

    /**
     * Timed float set point; the value is wrapped with the current time, as in the other
     * time-tagged writers.
     */
    private void writeFloatSetPointTime(int commonAddress, int aAddress, float cmdValue,
                                        byte aQualifier, boolean cmdSelect) {
        ASDUHeader header = new ASDUHeader(
                CauseOfTransmission.ACTIVATED,
                ASDUAddress.valueOf(commonAddress));
        InformationObjectAddress objectAddress = InformationObjectAddress.valueOf(aAddress);
        CommandValue<Float> commandValue = new CommandValue(cmdValue, System.currentTimeMillis());

        SetPointCommandShortFloatingPointTime setPointCommand =
                new SetPointCommandShortFloatingPointTime(header, objectAddress, commandValue,
                        aQualifier, cmdSelect);

        session.client.writeCommand(setPointCommand);
    }

    @Override
    public void handle(SetValueRequest<Iec104Variable> req) {
        Iec104Variable variable = req.getVariable();
        Iec104Frame frame = variable.getFrame();
        Iec104Device device = frame.getDevice();
        Map<?, ?> options = req.getOptions();
        Object originalValue = req.getValue();

        // Both select and controlTime stay false unless the matching option is present and its
        // text matches case-insensitively. These flags are read before the try block, so errors
        // here are not wrapped in SetValueException.
        boolean select = false;
        if (options.containsKey("") && (options.get("").toString().equalsIgnoreCase(""))) {
            select = true;
        }
        boolean controlTime = false;
        if ((options.containsKey("")) && (options.get("").toString().equalsIgnoreCase(""))) {
            controlTime = true;
        }
        // The qualifier is parsed as an int and cut to a byte. For example, "300" gives 44 because
        // 300 − 256 = 44. A missing option gives 0, and a non-numeric option throws
        // NumberFormatException outside the try block.
        byte qualifier = (options.containsKey("")) ? Integer.valueOf(options.get("").toString()).byteValue() : (byte) 0;

        Integer objectAddress = session.optionsProvider.resolveWriteAddress(
                variable);
        // Without a write address the request is dropped: nothing is sent and no exception is
        // raised.
        if (objectAddress == null) {
            return;
        }

        int controlPointOffset = device.getControlPointOffset() != null ? device.getControlPointOffset() : 0;
        // The offset shifts every command address of the device. For example, write address 100
        // with offset 1000 sends the command to address 1100.
        objectAddress += controlPointOffset;
        try {
            // In every branch, the last argument passed to the writer is !select, the negation of
            // the select option.
            switch (frame.getType()) {
                case SINGLE_POINT:
                    if (controlTime) {
                        writeSingleCommandTime(device.getCommonAddress(), objectAddress,
                                DateNumberConverter.parseBoolean(originalValue.toString()), qualifier, !select);
                    } else {
                        writeSingleCommand(device.getCommonAddress(), objectAddress,
                                DateNumberConverter.parseBoolean(originalValue.toString()), qualifier, !select);
                    }

                    break;
                case DOUBLE_POINT:
                    // The parsed number is used as an index into DoublePoint.values(). An index
                    // outside the enum raises ArrayIndexOutOfBoundsException, which the catch
                    // below wraps.
                    DoublePoint doublePoint =
                            DoublePoint.values()[DateNumberConverter.parseNumberOrThrow(originalValue.toString()).intValue()];
                    if (controlTime) {
                        writeDoubleCommandTime(
                                device.getCommonAddress(), objectAddress, doublePoint, qualifier, !select);
                    } else {
                        writeDoubleCommand(
                                device.getCommonAddress(), objectAddress, doublePoint, qualifier, !select);
                    }

                    break;
                case MEASURED_DOUBLE:
                    // MEASURED_DOUBLE variables are sent as normalized set points.
                    double doubleValue = DateNumberConverter.parseNumberOrThrow(originalValue.toString()).doubleValue();
                    if (controlTime) {
                        writeNormalizedSetPointTime(
                                device.getCommonAddress(), objectAddress, doubleValue, qualifier, !select);
                    } else {
                        writeNormalizedSetPoint(
                                device.getCommonAddress(), objectAddress, doubleValue, qualifier, !select);
                    }

                    break;
                case MEASURED_SHORT:
                    // shortValue() narrows without a range check. For example, 40000 becomes
                    // −25536, because 40000 − 65536 = −25536.
                    short shortValue = DateNumberConverter.parseNumberOrThrow(originalValue.toString()).shortValue();
                    if (controlTime) {
                        writeScaledSetPointTime(
                                device.getCommonAddress(), objectAddress, shortValue, qualifier, !select);
                    } else {
                        writeScaledSetPoint(
                                device.getCommonAddress(), objectAddress, shortValue, qualifier, !select);
                    }

                    break;
                case MEASURED_FLOAT:
                    // MEASURED_FLOAT variables are sent as short floating point set points.
                    float floatValue = DateNumberConverter.parseNumberOrThrow(originalValue.toString()).floatValue();
                    if (controlTime) {
                        writeFloatSetPointTime(
                                device.getCommonAddress(), objectAddress, floatValue, qualifier, !select);
                    } else {
                        writeFloatSetPoint(
                                device.getCommonAddress(), objectAddress, floatValue, qualifier, !select);
                    }

                    break;
                default:
                    // For any other frame type, nothing is sent and no error is reported.
                    break;
            }
        } catch (Exception e) {
            // Any exception from parsing or sending is rethrown as a SetValueException that
            // carries the variable's name and the original cause.
            throw new SetValueException(
                    "".formatted(variable.getName()), e);
        }

    }
}
