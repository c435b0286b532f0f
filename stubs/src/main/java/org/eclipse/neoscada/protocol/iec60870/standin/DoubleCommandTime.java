// Stand-in for a later IEC 104 library release (not on Maven Central): double command with time tag CP56Time2a (C_DC_TA_1, type 59).
package org.eclipse.neoscada.protocol.iec60870.standin;

import org.eclipse.neoscada.protocol.iec60870.ProtocolOptions;
import org.eclipse.neoscada.protocol.iec60870.asdu.ASDUHeader;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.AbstractInformationObjectMessage;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.EncodeHelper;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.ASDU;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.DoublePoint;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationObjectAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationStructure;

import io.netty.buffer.ByteBuf;

@ASDU(id = 59, name = "C_DC_TA_1", informationStructure = InformationStructure.SINGLE)
public class DoubleCommandTime extends AbstractInformationObjectMessage {

    private final CommandValue<DoublePoint> value;

    private final byte type;

    private final boolean execute;

    public DoubleCommandTime(final ASDUHeader header, final InformationObjectAddress address,
            final CommandValue<DoublePoint> value, final byte type, final boolean execute) {
        super(header, address);
        this.value = value;
        this.type = type;
        this.execute = execute;
    }

    public CommandValue<DoublePoint> getValue() {
        return this.value;
    }

    public byte getType() {
        return this.type;
    }

    public boolean isExecute() {
        return this.execute;
    }

    @Override
    public void encode(final ProtocolOptions options, final ByteBuf out) {
        EncodeHelper.encodeHeader(this, options, null, this.header, out);
        this.informationObjectAddress.encode(options, out);
        // DCS: the enum order is the code (0 indeterminate or intermediate, 1 off, 2 on, 3 indeterminate)
        out.writeByte(SingleCommandTime.qualifier(this.type, this.execute) | this.value.getValue().ordinal() & 0x03);
        SingleCommandTime.encodeTime(options, out, this.value.getTimestamp());
    }

    public static DoubleCommandTime parse(final ProtocolOptions options, final byte length, final ASDUHeader header, final ByteBuf data) {
        final InformationObjectAddress address = InformationObjectAddress.parse(options, data);
        final byte dco = data.readByte();
        final long timestamp = SingleCommandTime.parseTime(options, data);
        return new DoubleCommandTime(header, address, new CommandValue<>(DoublePoint.values()[dco & 0x03], timestamp),
                (byte) ((dco & 0x7C) >> 2), (dco & 0x80) == 0);
    }
}
