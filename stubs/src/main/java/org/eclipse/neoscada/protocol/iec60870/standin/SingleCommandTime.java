// Stand-in for a later IEC 104 library release (not on Maven Central): single command with time tag CP56Time2a (C_SC_TA_1, type 58).
package org.eclipse.neoscada.protocol.iec60870.standin;

import java.util.Calendar;
import java.util.TimeZone;

import org.eclipse.neoscada.protocol.iec60870.ProtocolOptions;
import org.eclipse.neoscada.protocol.iec60870.asdu.ASDUHeader;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.AbstractInformationObjectMessage;
import org.eclipse.neoscada.protocol.iec60870.asdu.message.EncodeHelper;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.ASDU;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationObjectAddress;
import org.eclipse.neoscada.protocol.iec60870.asdu.types.InformationStructure;

import io.netty.buffer.ByteBuf;

@ASDU(id = 58, name = "C_SC_TA_1", informationStructure = InformationStructure.SINGLE)
public class SingleCommandTime extends AbstractInformationObjectMessage {

    private final CommandValue<Boolean> value;

    private final byte type;

    private final boolean execute;

    public SingleCommandTime(final ASDUHeader header, final InformationObjectAddress address,
            final CommandValue<Boolean> value, final byte type, final boolean execute) {
        super(header, address);
        this.value = value;
        this.type = type;
        this.execute = execute;
    }

    public CommandValue<Boolean> getValue() {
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
        out.writeByte(qualifier(this.type, this.execute) | (this.value.getValue() ? 0x01 : 0x00));
        encodeTime(options, out, this.value.getTimestamp());
    }

    public static SingleCommandTime parse(final ProtocolOptions options, final byte length, final ASDUHeader header, final ByteBuf data) {
        final InformationObjectAddress address = InformationObjectAddress.parse(options, data);
        final byte sco = data.readByte();
        final long timestamp = parseTime(options, data);
        return new SingleCommandTime(header, address, new CommandValue<>((sco & 0x01) != 0, timestamp),
                (byte) ((sco & 0x7C) >> 2), (sco & 0x80) == 0);
    }

    /** Command qualifier bits QU (bits 2-6) and S/E (bit 7: 1 select, 0 execute). */
    static int qualifier(final byte type, final boolean execute) {
        return ((type << 2) & 0x7C) | (execute ? 0x00 : 0x80);
    }

    private static TimeZone zone(final ProtocolOptions options) {
        return options.getTimeZone() != null ? options.getTimeZone() : TimeZone.getTimeZone("UTC");
    }

    /** Seven octet binary time CP56Time2a (IEC 60870-5-4). */
    static void encodeTime(final ProtocolOptions options, final ByteBuf out, final long timestamp) {
        final Calendar c = Calendar.getInstance(zone(options));
        c.setTimeInMillis(timestamp);
        final int ms = c.get(Calendar.SECOND) * 1000 + c.get(Calendar.MILLISECOND);
        out.writeByte(ms & 0xFF);
        out.writeByte(ms >> 8 & 0xFF);
        // CP56Time2a keeps an invalid flag in the top bit of the minute octet, which a sender may
        // set. This stub always writes it clear. On reading, parseTime masks off that flag and the
        // summer-time bit of the hour octet, and it skips the day of week.
        out.writeByte(c.get(Calendar.MINUTE));
        final boolean summer = !options.isIgnoreDaylightSavingTime() && c.get(Calendar.DST_OFFSET) != 0;
        out.writeByte(c.get(Calendar.HOUR_OF_DAY) | (summer ? 0x80 : 0x00));
        final int dayOfWeek = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // 1 = Monday ... 7 = Sunday
        out.writeByte(c.get(Calendar.DAY_OF_MONTH) | dayOfWeek << 5);
        out.writeByte(c.get(Calendar.MONTH) + 1);
        out.writeByte(c.get(Calendar.YEAR) % 100);
    }

    static long parseTime(final ProtocolOptions options, final ByteBuf data) {
        final int ms = data.readUnsignedByte() | data.readUnsignedByte() << 8;
        final int minute = data.readUnsignedByte() & 0x3F;
        final int hour = data.readUnsignedByte() & 0x1F;
        final int day = data.readUnsignedByte() & 0x1F;
        final int month = data.readUnsignedByte() & 0x0F;
        final int year = data.readUnsignedByte() & 0x7F;
        final Calendar c = Calendar.getInstance(zone(options));
        c.clear();
        c.set(2000 + year, month - 1, day, hour, minute, ms / 1000);
        c.set(Calendar.MILLISECOND, ms % 1000);
        return c.getTimeInMillis();
    }

    /** Two's complement 16 bit value of little endian order. */
    static void writeShort(final ByteBuf out, final int value) {
        out.writeByte(value & 0xFF);
        out.writeByte(value >> 8 & 0xFF);
    }

    static short readShort(final ByteBuf data) {
        return (short) (data.readUnsignedByte() | data.readUnsignedByte() << 8);
    }
}
