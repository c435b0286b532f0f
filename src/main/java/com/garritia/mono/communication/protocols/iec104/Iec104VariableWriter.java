/*
 * Handles set-value requests for IEC 104 variables by storing a typed value into the channel's
 * data model at the device's common address and an adjusted information object address. Before
 * taking a lock on the channel, it reads an override flag and an optional quality byte from the
 * request options. Inside the lock it resolves the write address through the channel's address
 * mapper, adds the device's control point offset, and builds a Value matching the frame type from
 * the string form of the requested value. Failures inside the lock are wrapped in
 * SetValueException.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.communication.base.exceptions.SetValueException;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.project.model.ProjectStatus;
import com.garritia.mono.settings.restcontrollers.BroadcastSettingsController;
import com.garritia.mono.shared.util.ValueParser;

import java.util.Map;

import org.eclipse.neoscada.protocol.iec60870.asdu.types.DoublePoint;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.QualityInformation;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.Value;

/**
 * <p>Iec104VariableWriter class.</p>
 */
class Iec104VariableWriter implements SetValueHandler<Iec104Variable> {

    /**
     * Supplies the addressMapper and dataModel, and each write in this handler synchronizes on it.
     */
    final Iec104Channel protocol;

    /**
     * <p>Constructor for Iec104VariableWriter.</p>
     *
     * @param protocol a {@link com.garritia.mono.communication.protocols.iec104.Iec104Channel} object.
     */
    Iec104VariableWriter(Iec104Channel protocol) {
        this.protocol = protocol;
    }

    /** {@inheritDoc} */
    @Override
    public void handle(SetValueRequest<Iec104Variable> request) {
        // Extract request data
        Iec104Variable variable = request.getVariable();
        Iec104Frame frame = variable.getFrame();
        Iec104Device device = frame.getDevice();
        // options is dereferenced without a null check, so the request must carry a non-null map.
        Map<String, Object> options = request.getOptions();
        Object value = request.getValue();

        // Resolve set value options
        boolean override = options.containsKey(ProjectStatus.decodeString("")) && options
                .get(BroadcastSettingsController.decodeString("")).toString()
                .equalsIgnoreCase(ProjectStatus.decodeString(""));
        // When the option is present, its text is parsed as a byte and decoded by
        // QualityInformation.parse; otherwise QualityInformation.OK is used. This runs outside the
        // try, so non-numeric or out-of-range text throws NumberFormatException unwrapped.
        QualityInformation qualityInfo = options.containsKey(BroadcastSettingsController.decodeString(""))
                ? QualityInformation
                .parse(Byte.parseByte(options.get(ProjectStatus.decodeString("")).toString()))
                : QualityInformation.OK;

        // Holding the channel's monitor serializes writes made through this handler.
        synchronized (protocol) {
            try {
                // Build value
                final Integer writeAddress = protocol.addressMapper.resolveWriteAddress(variable);
                // A variable without a resolvable write address is skipped silently, and nothing
                // is written.
                if (writeAddress == null) {
                    return;
                }

                final Value<?> ioaValue;
                // A null offset counts as 0; for example, write address 100 with offset 1000 gives
                // IOA 1100.
                final int ioa = writeAddress
                        + (device.getControlPointOffset() != null ? device.getControlPointOffset() : 0);
                switch (frame.getType()) {
                    case SINGLE_POINT:
                        ioaValue = new Value<>(ValueParser.parseBoolean(value.toString()), System.currentTimeMillis(),
                                qualityInfo);

                        // The override flag is passed negated as the last argument of set.
                        protocol.dataModel.set(device.getCommonAddress(), ioa, ioaValue, !override);
                        break;
                    case DOUBLE_POINT:
                        // The parsed number indexes the DoublePoint constants, so 2 selects the
                        // third constant; an out-of-range index throws and is wrapped below.
                        DoublePoint doublePoint = DoublePoint.values()[ValueParser.parseNumber(value.toString())
                                .intValue()];
                        ioaValue = new Value<>(doublePoint, System.currentTimeMillis(), qualityInfo);

                        protocol.dataModel.set(device.getCommonAddress(), ioa, ioaValue, !override);
                        break;
                    case DOUBLE_VALUE:
                        Double doubleValue = ValueParser.parseNumber(value.toString()).doubleValue();
                        ioaValue = new Value<>(doubleValue, System.currentTimeMillis(), qualityInfo);

                        protocol.dataModel.set(device.getCommonAddress(), ioa, ioaValue, !override);
                        break;
                    case SHORT_VALUE:
                        // Numbers outside the short range wrap when narrowed.
                        Short shortValue = ValueParser.parseNumber(value.toString()).shortValue();
                        ioaValue = new Value<>(shortValue, System.currentTimeMillis(), qualityInfo);

                        protocol.dataModel.set(device.getCommonAddress(), ioa, ioaValue, !override);
                        break;
                    case FLOAT_VALUE:
                        Float floatValue = ValueParser.parseNumber(value.toString()).floatValue();
                        ioaValue = new Value<>(floatValue, System.currentTimeMillis(), qualityInfo);

                        protocol.dataModel.set(device.getCommonAddress(), ioa, ioaValue, !override);
                        break;
                    // Other frame types write nothing and return without error.
                    default:
                        break;
                }
            } catch (Exception e) {
                // The variable's name is formatted into the message, and the original exception is
                // kept as the cause.
                throw new SetValueException(BroadcastSettingsController.decodeString("").formatted(variable.getName()), e);
            }

        }
    }

}
