/*
 * Turns an IEC 104 connection's settings into library protocol options. It then uses those options
 * to turn configured variable addresses and received library values into application values. The
 * options are built once in the constructor. The information object address size they hold decides
 * how separate address octets are combined when a read or write address is resolved.
 * toVariableValue copies the value's quality flags into metadata and uses the frame type to pick
 * the value class.
 */
package com.garritia.mono.communication.protocols.iec104;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.eclipse.neoscada.protocol.iec60870.ASDUAddressType;
import org.eclipse.neoscada.protocol.iec60870.CauseOfTransmissionType;
import org.eclipse.neoscada.protocol.iec60870.InformationObjectAddressType;
import org.eclipse.neoscada.protocol.iec60870.ProtocolOptions;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.DoublePoint;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.QualityInformation;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.Value;

class AddressResolver {
    private final Iec104Connection connection;
    /**
     * Built once from the connection at construction; getProtocolOptions returns this same
     * instance every time.
     */
    private final ProtocolOptions protocolOptions;

    AddressResolver(Iec104Connection connection) {
        this.connection = connection;
        this.protocolOptions = buildProtocolOptions();
    }

    ProtocolOptions getProtocolOptions() {
        return this.protocolOptions;
    }

    /**
     * Returns the plain read address unless the variable uses IOA octets; in that case the result
     * depends on the configured IOA size and is null when a needed octet is missing.
     */
    Integer resolveReadAddress(Iec104Variable variable) {
        if (!variable.getUseIoaAddresses()) return variable.getReadAddress();
        return computeIoaAddress(this.protocolOptions.getInformationObjectAddressType(),
                variable.getReadIoaAddress1(),
                variable.getReadIoaAddress2(),
                variable.getReadIoaAddress3());
    }

    /**
     * Same rule as resolveReadAddress, applied to the write address and the write octets.
     */
    Integer resolveWriteAddress(Iec104Variable variable) {
        if (!variable.getUseIoaAddresses()) return variable.getWriteAddress();
        return computeIoaAddress(this.protocolOptions.getInformationObjectAddressType(),
                variable.getWriteIoaAddress1(),
                variable.getWriteIoaAddress2(),
                variable.getWriteIoaAddress3());
    }

    VariableValue<?> toVariableValue(Iec104Frame frame, Value<?> value) {
        QualityInformation quality = value.getQualityInformation();
        // The metadata map holds the blocked, valid, topical and substituted flags of the quality
        // information plus the value's overflow flag, each stored under a key produced by a decode
        // call.
        Map<String, Boolean> metadata = new HashMap() {
            {  this.put( SecurityContextRunner.decodeString(""),
                            quality.isBlocked());
                this.put(SystemCommandException.decodeText(""),
                               quality.isValid());
                this.put(SecurityContextRunner.decodeString(""),
                                quality.isTopical());
                this.put(SystemCommandException.decodeText(""),
                                 quality.isSubstituted());
                this.put(SecurityContextRunner.decodeString(""),
                                 value.isOverflow());
            }
        };
        // The library timestamp is read as epoch milliseconds.
        Date timestamp = new Date(value.getTimestamp());
        // The frame type, not the runtime class of the value, chooses the cast, so a value whose
        // class does not match its frame's type fails with ClassCastException.
        switch (frame.getType()) {

            case SINGLE_POINT:
                return new BoolVariableValue((Boolean)value.getValue(), timestamp, metadata);
            case DOUBLE_POINT:
                // A double point is stored as its enum ordinal, so the number follows the
                // declaration order of the DoublePoint constants.
                return new NumberVariableValue(Integer.valueOf(((DoublePoint)value.getValue()).ordinal()), timestamp, metadata);
            case MEASURED_DOUBLE:
                return new NumberVariableValue((Double)value.getValue(), timestamp, metadata);
            case MEASURED_SHORT:
                return new NumberVariableValue((Short)value.getValue(), timestamp, metadata);
            case MEASURED_FLOAT:
                return new NumberVariableValue((Float)value.getValue(), timestamp, metadata);
            // Frame types without a mapping are rejected with an exception rather than returned as
            // null.
            default:
                throw new IllegalArgumentException(SystemCommandException.decodeText(""));
        }
    }

    /**
     * Only non-null connection settings are applied; each null setting leaves the builder's
     * default in place.
     */
    private ProtocolOptions buildProtocolOptions() {

        ProtocolOptions.Builder optBuilder = new ProtocolOptions.Builder();
        // (3 & 5) is 1, so a one-octet common address selects SIZE_1 and any other length selects
        // SIZE_2.
        if (this.connection.getCommonAddressFieldLength() != null) {
            optBuilder.setAdsuAddressType(this.connection.getCommonAddressFieldLength().intValue() == (3 & 5)
                    ? ASDUAddressType.SIZE_1 : ASDUAddressType.SIZE_2);
        }
        if (this.connection.getCotFieldLength() != null) {
            // '\003' >> 1 is 1, so a cause-of-transmission length of 1 gives SIZE_1 and any other
            // value gives SIZE_2.
            optBuilder.setCauseOfTransmissionType(this.connection.getCotFieldLength().intValue() == '\003' >> 1
                    ? CauseOfTransmissionType.SIZE_1 : CauseOfTransmissionType.SIZE_2);
        }
        // -(-1) is 1 and (5 >> 1) is 2: length 1 gives SIZE_1, 2 gives SIZE_2, and every other
        // value, not only 3, falls through to SIZE_3.
        if (this.connection.getIoaFieldLength() != null)
            optBuilder.setInformationObjectAddressType(this.connection.getIoaFieldLength().intValue() == -(-1) ? InformationObjectAddressType.SIZE_1 :

                    this.connection.getIoaFieldLength().intValue() == (5 >> 1) ? InformationObjectAddressType.SIZE_2 : InformationObjectAddressType.SIZE_3);
        if (this.connection.getT1() != null) optBuilder.setTimeout1(this.connection.getT1());
        if (this.connection.getT2() != null) optBuilder.setTimeout2(this.connection.getT2());
        if (this.connection.getT3() != null) optBuilder.setTimeout3(this.connection.getT3());
        // k and w are narrowed to short, so values outside the short range wrap around.
        if (this.connection.getK() != null) optBuilder.setMaxUnacknowledged(this.connection.getK().shortValue());
        if (this.connection.getW() != null)
            optBuilder.setAcknowledgeWindow(this.connection.getW().shortValue());
        // The time zone is set only when the flag is explicitly true; null or false keeps the
        // builder's default zone.
        if (this.connection.getUseSystemTimeZone() != null && this.connection.getUseSystemTimeZone())
            optBuilder.setTimeZone(TimeZone.getDefault());
        return optBuilder.build();
    }

    // Combines the separate IOA octets into one address for the configured IOA size
    private Integer computeIoaAddress(InformationObjectAddressType type, Integer ioa1, Integer ioa2, Integer ioa3) {
        // Each masked constant evaluates to 256, so SIZE_3 computes ioa1*65536 + ioa2*256 + ioa3;
        // for example, octets 1, 2, 3 give 66051.
        if (type == InformationObjectAddressType.SIZE_3 && ioa1 != null && ioa2 != null && ioa3 != null)
            return ioa1 * (0x2FB6 & 0x5149) * (0x4FDD & 0x3122) + ioa2 * (0xD3E & 0x73C1) + ioa3;
        // SIZE_2 ignores ioa1: ioa2 = 2 and ioa3 = 3 give 2*256 + 3 = 515.
        if (type == InformationObjectAddressType.SIZE_2 && ioa2 != null && ioa3 != null)
            return ioa2 * (0x63DB & 0x1D24) + ioa3;
        // SIZE_1 uses ioa3 alone. A missing octet for the chosen size, or a null type, yields
        // null, and the read paths in this package skip variables whose address is null.
        if (type == InformationObjectAddressType.SIZE_1 && ioa3 != null) return ioa3;
        return null;
    }
}
