// Stand-in for a later IEC 104 library release (not on Maven Central): set point command, normalized value (NVA, F16 fraction of 1) with time tag CP56Time2a (C_SE_TA_1, type 61).
package org.eclipse.neoscada.protocol.iec60870.standin;

import org.eclipse.neoscada.protocol.iec60870.ProtocolOptions;
import org.eclipse.neoscada.protocol.iec60870.asdu.ASDUHeader;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.AbstractInformationObjectMessage;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.EncodeHelper;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.ASDU;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationObjectAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationStructure;

import io.netty.buffer.ByteBuf;

@ASDU(id = 61, name = "C_SE_TA_1", informationStructure = InformationStructure.SINGLE)
public class SetPointCommandNormalizedValueTime extends AbstractInformationObjectMessage {

    private final CommandValue<Double> value;

    private final byte type;

    private final boolean execute;

    public SetPointCommandNormalizedValueTime(final ASDUHeader header, final InformationObjectAddress address,
            final CommandValue<Double> value, final byte type, final boolean execute) {
        super(header, address);
        this.value = value;
        this.type = type;
        this.execute = execute;
    }

    public CommandValue<Double> getValue() {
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
        final double v = this.value.getValue();
        SingleCommandTime.writeShort(out, (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v * 32768.0))));
        // QOS: QL (bits 0-6), S/E (bit 7: 1 select, 0 execute)
        out.writeByte(this.type & 0x7F | (this.execute ? 0x00 : 0x80));
        SingleCommandTime.encodeTime(options, out, this.value.getTimestamp());
    }

    public static SetPointCommandNormalizedValueTime parse(final ProtocolOptions options, final byte length, final ASDUHeader header, final ByteBuf data) {
        final InformationObjectAddress address = InformationObjectAddress.parse(options, data);
        final double v = SingleCommandTime.readShort(data) / 32768.0;
        final byte qos = data.readByte();
        return new SetPointCommandNormalizedValueTime(header, address, new CommandValue<>(v, SingleCommandTime.parseTime(options, data)), (byte) (qos & 0x7F), (qos & 0x80) == 0);
    }
}
