/*
 * Applies a write request to an IEC 104 variable by storing a new value in the channel's data
 * model. It first reads the request options for a select flag and a quality byte. Then, holding
 * the channel's monitor, it resolves the variable's write address, adds the device's control point
 * offset, converts the request value to the form its frame type declares, and stores it with the
 * current time under the device's common address. Exceptions raised inside the try block are
 * rethrown as SetValueException naming the variable.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.communication.base.exceptions.SetValueException;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.shared.util.DateNumberConverter;

import org.eclipse.neoscada.protocol.iec60870.asdu.types.DoublePoint;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.QualityInformation;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.Value;

class Iec104SetValueHandler implements SetValueRequestHandler<Iec104Variable> {

    /**
     * The channel supplies the address mapper and data model used below and is also the object
     * locked during the write.
     */
    final Iec104Channel protocol;

    Iec104SetValueHandler(Iec104Channel protocol) {
        this.protocol = protocol;
    }

    @Override
    public void handle(SetValueRequest<Iec104Variable> request) {
        var variable = request.getVariable();
        var frame = variable.getFrame();
        var device = frame.getDevice();

        // Select stays off unless the option key is present and its value matches the text
        // ignoring case; the data model then receives the negated flag as its last argument.
        var withSelect = false;
        var options = request.getOptions();
        if (options.containsKey(AuthAttemptFilter.decode(""))
                && options.get(GlobalObjectService.decode("")).toString()
                        .equalsIgnoreCase(AuthAttemptFilter.decode(""))) {
            withSelect = true;
        }

        // Quality defaults to OK. When the option is given, its text must parse as a byte (-128 to
        // 127), so "200" or "high" throws NumberFormatException; this runs before the try, so such
        // failures are not wrapped in SetValueException.
        var valueQuality = QualityInformation.OK;
        if (options.containsKey(GlobalObjectService.decode(""))) {
            valueQuality = QualityInformation.parse(
                    Byte.parseByte(options.get(AuthAttemptFilter.decode("")).toString()));
        }

        try {
            // Address resolution and the data model write run as one step with respect to any
            // other code that synchronizes on the same channel object.
            synchronized (this.protocol) {
                var address = this.protocol.addressMapper.resolveWriteAddress(variable);
                // A variable with no write address is left unchanged without any error being
                // reported.
                if (address == null) {
                    return;
                }

                // A missing offset counts as 0, so address 10 with offset 100 gives object address
                // 110, while with no offset it stays 10.
                var offset = device.getControlPointOffset() != null
                        ? device.getControlPointOffset()
                        : 0;

                var ioa = address + offset;
                var value = request.getValue();

                // A frame type without a case here writes nothing; a null type throws, and that
                // exception is wrapped below.
                switch (frame.getType()) {
                    // The text is parsed as a boolean, and the timestamp is taken at the moment of
                    // the write.
                    case SINGLE_POINT -> this.protocol.dataModel.set(
                            device.getCommonAddress(),
                            ioa,
                            new Value(
                                    DateNumberConverter.parseBoolean(value.toString()),
                                    System.currentTimeMillis(),
                                    valueQuality),
                            !withSelect);

                    case DOUBLE_POINT -> {
                        // The number indexes DoublePoint.values() in declaration order; intValue
                        // drops any fraction, so 2.9 selects index 2, and an index outside the
                        // array throws, which is then wrapped below.
                        var point = DoublePoint.values()[DateNumberConverter
                                .parseNumberOrThrow(value.toString()).intValue()];
                        this.protocol.dataModel.set(
                                device.getCommonAddress(),
                                ioa,
                                new Value(
                                        point,
                                        System.currentTimeMillis(),
                                        valueQuality),
                                !withSelect);
                    }

                    // Float conversion keeps roughly seven significant digits, so 123456789 is
                    // stored as 123456792.
                    case MEASURED_FLOAT -> {
                        var converted = DateNumberConverter
                                .parseNumberOrThrow(value.toString()).floatValue();
                        this.protocol.dataModel.set(
                                device.getCommonAddress(),
                                ioa,
                                new Value(
                                        converted,
                                        System.currentTimeMillis(),
                                        valueQuality),
                                !withSelect);
                    }

                    // shortValue narrows to 16 bits, so a large input wraps: 40000 becomes -25536.
                    case MEASURED_SHORT -> {
                        var converted = DateNumberConverter
                                .parseNumberOrThrow(value.toString()).shortValue();
                        this.protocol.dataModel.set(
                                device.getCommonAddress(),
                                ioa,
                                new Value(
                                        converted,
                                        System.currentTimeMillis(),
                                        valueQuality),
                                !withSelect);
                    }

                    case MEASURED_DOUBLE -> {
                        var converted = DateNumberConverter
                                .parseNumberOrThrow(value.toString()).doubleValue();
                        this.protocol.dataModel.set(
                                device.getCommonAddress(),
                                ioa,
                                new Value(
                                        converted,
                                        System.currentTimeMillis(),
                                        valueQuality),
                                !withSelect);
                    }
                }

            }
        } catch (Exception e) {
            // Parse failures, bad indexes and data model errors all arrive here; the message
            // template gets the variable name and the original exception is kept as the cause.
            throw new SetValueException(GlobalObjectService.decode("").formatted(
                    variable.getName()), e);
        }

    }

}
