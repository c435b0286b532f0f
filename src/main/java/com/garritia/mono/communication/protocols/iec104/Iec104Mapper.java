/*
 * Converts between this program's IEC 60870-5-104 connection and variable settings and the
 * neoscada protocol types. The constructor builds the ProtocolOptions once from the connection's
 * nullable settings. The information object address size chosen there then decides how the read
 * and write address parts of a variable are combined into one integer. toVariableValue turns a
 * library Value received for a frame into a boolean or number value that carries its timestamp and
 * a map of quality flags.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.auth.security.support.ApiDocLabels;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.datasource.sql.model.metadata.ProcedureMetadata;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import lombok.Getter;
import org.eclipse.neoscada.protocol.iec60870.ASDUAddressType;
import org.eclipse.neoscada.protocol.iec60870.CauseOfTransmissionType;
import org.eclipse.neoscada.protocol.iec60870.InformationObjectAddressType;
import org.eclipse.neoscada.protocol.iec60870.ProtocolOptions;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.DoublePoint;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.QualityInformation;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.Value;

/**
 * <p>Iec104Mapper class.</p>
 */
class Iec104Mapper {

    /**
     * Read only while the constructor builds the options, so later changes to the connection do
     * not reach protocolOptions.
     */
    private final Iec104Connection connection;
    @Getter
    private final ProtocolOptions protocolOptions;

    /**
     * <p>resolveReadAddress.</p>
     *
     * @param variable a {@link com.garritia.mono.communication.protocols.iec104.model.Iec104Variable} object.
     * @return a {@link java.lang.Integer} object.
     */
    Integer resolveReadAddress(Iec104Variable variable) {
        // With IOA addresses off, the flat read address is returned unchanged. Otherwise the three
        // parts are combined using the configured IOA size, and the result is null when a needed
        // part is missing.
        if (!variable.getUseIoaAddresses()) {
            return variable.getReadAddress();
        } else {
            return composeIoaAddress(protocolOptions.getInformationObjectAddressType(), variable.getReadIoaAddress1(),
                    variable.getReadIoaAddress2(), variable.getReadIoaAddress3());
        }
    }

    /**
     * <p>resolveWriteAddress.</p>
     *
     * @param variable a {@link com.garritia.mono.communication.protocols.iec104.model.Iec104Variable} object.
     * @return a {@link java.lang.Integer} object.
     */
    Integer resolveWriteAddress(Iec104Variable variable) {
        // Follows the same rule as the read address but uses the write fields; a null result makes
        // the writer skip the write.
        if (!variable.getUseIoaAddresses()) {
            return variable.getWriteAddress();
        } else {
            return composeIoaAddress(protocolOptions.getInformationObjectAddressType(), variable.getWriteIoaAddress1(),
                    variable.getWriteIoaAddress2(), variable.getWriteIoaAddress3());
        }
    }

    /**
     * <p>toVariableValue.</p>
     *
     * @param frame a {@link com.garritia.mono.communication.protocols.iec104.model.Iec104Frame} object.
     * @param value a {@link org.eclipse.neoscada.protocol.iec60870.asdu.types.Value} object.
     * @return a {@link com.garritia.mono.communication.base.model.values.VariableValue} object.
     */
    VariableValue<?> toVariableValue(Iec104Frame frame, Value<?> value) {
        // Four quality flags and the overflow flag are copied into a map keyed by labels, and the
        // value's epoch-millisecond timestamp becomes the Date.
        QualityInformation qualityInfo = value.getQualityInformation();
        Map<String, Boolean> qualityMap = new HashMap<>();
        qualityMap.put(ApiDocLabels.decodeString(""), qualityInfo.isBlocked());
        qualityMap.put(ProcedureMetadata.decodeString(""), qualityInfo.isValid());
        qualityMap.put(ApiDocLabels.decodeString(""), qualityInfo.isTopical());
        qualityMap.put(ProcedureMetadata.decodeString(""), qualityInfo.isSubstituted());
        qualityMap.put(ApiDocLabels.decodeString(""), value.isOverflow());
        Date date = new Date(value.getTimestamp());

        // The frame type decides the cast of the payload, so a payload of another Java type fails
        // with ClassCastException; an unlisted type throws IllegalArgumentException.
        switch (frame.getType()) {
            case SINGLE_POINT:
                return new BoolVariableValue((Boolean) value.getValue(), date, qualityMap);
            case DOUBLE_POINT:
                // A double point is stored as its enum ordinal, for example the second constant
                // becomes 1.
                return new NumberVariableValue(((DoublePoint) value.getValue()).ordinal(), date,
                        qualityMap);
            case DOUBLE_VALUE:
                return new NumberVariableValue((Double) value.getValue(), date, qualityMap);
            case SHORT_VALUE:
                return new NumberVariableValue((Short) value.getValue(), date, qualityMap);
            case FLOAT_VALUE:
                return new NumberVariableValue((Float) value.getValue(), date, qualityMap);
            default:
                throw new IllegalArgumentException(ProcedureMetadata.decodeString(""));
        }
    }

    // Constructors
    Iec104Mapper(Iec104Connection connection) {
        this.connection = connection;
        // connection must be assigned first because buildProtocolOptions reads it.
        this.protocolOptions = buildProtocolOptions();
    }

    // Private methods
    private ProtocolOptions buildProtocolOptions() {
        // Each setting is applied only when it is not null; otherwise the builder's default is
        // kept.
        ProtocolOptions.Builder builder = new ProtocolOptions.Builder();

        if (connection.getCommonAddressFieldLength() != null) {
            // A length of 1 gives SIZE_1, and any other non-null value, such as 2 or 3, gives
            // SIZE_2.
            builder
                    .setAdsuAddressType(connection.getCommonAddressFieldLength() == 1 ? ASDUAddressType.SIZE_1
                            : ASDUAddressType.SIZE_2);
        }
        if (connection.getCotFieldLength() != null) {
            builder
                    .setCauseOfTransmissionType(
                            connection.getCotFieldLength() == 1 ? CauseOfTransmissionType.SIZE_1
                                    : CauseOfTransmissionType.SIZE_2);
        }
        if (connection.getIoaFieldLength() != null) {
            // 1 gives SIZE_1, 2 gives SIZE_2, and any other value gives SIZE_3.
            builder
                    .setInformationObjectAddressType(
                            connection.getIoaFieldLength() == 1 ? InformationObjectAddressType.SIZE_1
                                    : connection.getIoaFieldLength() == 2 ? InformationObjectAddressType.SIZE_2
                                    : InformationObjectAddressType.SIZE_3);
        }
        if (connection.getT1() != null) {
            builder.setTimeout1(connection.getT1());
        }
        if (connection.getT2() != null) {
            builder.setTimeout2(connection.getT2());
        }
        if (connection.getT3() != null) {
            builder.setTimeout3(connection.getT3());
        }
        if (connection.getK() != null) {
            // k and w are narrowed to short, so values outside the short range wrap around.
            builder.setMaxUnacknowledged(connection.getK().shortValue());
        }
        if (connection.getW() != null) {
            builder.setAcknowledgeWindow(connection.getW().shortValue());
        }
        // The system time zone is used only when the flag is explicitly true; null or false keeps
        // the builder default.
        if (connection.getUseSystemTimeZone() != null && connection.getUseSystemTimeZone()) {
            builder.setTimeZone(TimeZone.getDefault());
        }

        return builder.build();
    }

    private Integer composeIoaAddress(InformationObjectAddressType addressType, Integer address1,
                                      Integer address2, Integer address3) {
        // address1 is the most significant part. For SIZE_3 with 1, 2 and 3 the result is 65536 +
        // 512 + 3 = 66051. SIZE_2 ignores address1, so 2 and 3 give 515. SIZE_1 uses only
        // address3.
        if (addressType == InformationObjectAddressType.SIZE_3 && address1 != null && address2 != null
                && address3 != null) {
            return address1 * 256 * 256 + address2 * 256 + address3;
        } else if (addressType == InformationObjectAddressType.SIZE_2 && address2 != null && address3 != null) {
            return address2 * 256 + address3;
        } else if (addressType == InformationObjectAddressType.SIZE_1 && address3 != null) {
            return address3;
        }

        // Reached when a part required by the address type is null.
        return null;
    }
}
