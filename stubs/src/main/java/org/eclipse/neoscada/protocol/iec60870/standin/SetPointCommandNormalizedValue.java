// Stand-in for a later IEC 104 library release (not on Maven Central): set point command, normalized value (NVA, F16 fraction of 1) (C_SE_NA_1, type 48).
package org.eclipse.neoscada.protocol.iec60870.standin;

import org.eclipse.neoscada.protocol.iec60870.ProtocolOptions;
import org.eclipse.neoscada.protocol.iec60870.asdu.ASDUHeader;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.AbstractInformationObjectMessage;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.EncodeHelper;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.ASDU;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationObjectAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationStructure;

import io.netty.buffer.ByteBuf;

@ASDU(id = 48, name = "C_SE_NA_1", informationStructure = InformationStructure.SINGLE)
public class SetPointCommandNormalizedValue extends AbstractInformationObjectMessage {

    private final double value;

    private final byte type;

    private final boolean execute;

    public SetPointCommandNormalizedValue(final ASDUHeader header, final InformationObjectAddress address,
            final double value, final byte type, final boolean execute) {
        super(header, address);
        this.value = value;
        this.type = type;
        this.execute = execute;
    }

    public double getValue() {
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
        final double v = this.value;
        SingleCommandTime.writeShort(out, (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v * 32768.0))));
        // QOS: QL (bits 0-6), S/E (bit 7: 1 select, 0 execute)
        out.writeByte(this.type & 0x7F | (this.execute ? 0x00 : 0x80));
    }

    public static SetPointCommandNormalizedValue parse(final ProtocolOptions options, final byte length, final ASDUHeader header, final ByteBuf data) {
        final InformationObjectAddress address = InformationObjectAddress.parse(options, data);
        final double v = SingleCommandTime.readShort(data) / 32768.0;
        final byte qos = data.readByte();
        return new SetPointCommandNormalizedValue(header, address, v, (byte) (qos & 0x7F), (qos & 0x80) == 0);
    }
}
