// Stand-in for the mokka7 S7 client library (org.comtel2000:mokka7), which Maven Central does not serve.
// Plain replacement with only the members the program calls.
package org.comtel2000.mokka7.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

/** Reads and writes S7 values in a byte buffer; S7 stores numbers big-endian. */
public final class S7 {
    private S7() {
    }

    public static boolean getBitAt(byte[] buffer, int pos, int bit) {
        return (buffer[pos] & (1 << bit)) != 0;
    }

    public static int getByteAt(byte[] buffer, int pos) {
        return buffer[pos] & 0xFF;
    }

    public static int getWordAt(byte[] buffer, int pos) {
        return ByteBuffer.wrap(buffer, pos, 2).getShort() & 0xFFFF;
    }

    public static short getShortAt(byte[] buffer, int pos) {
        return ByteBuffer.wrap(buffer, pos, 2).getShort();
    }

    public static long getDWordAt(byte[] buffer, int pos) {
        return ByteBuffer.wrap(buffer, pos, 4).getInt() & 0xFFFFFFFFL;
    }

    public static int getDIntAt(byte[] buffer, int pos) {
        return ByteBuffer.wrap(buffer, pos, 4).getInt();
    }

    public static float getFloatAt(byte[] buffer, int pos) {
        return ByteBuffer.wrap(buffer, pos, 4).getFloat();
    }

    public static double getLFloatAt(byte[] buffer, int pos) {
        return ByteBuffer.wrap(buffer, pos, 8).getDouble();
    }

    private static int bcd(byte b) {
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }

    private static byte toBcd(int v) {
        return (byte) (((v / 10) << 4) | (v % 10));
    }

    /** DATE_AND_TIME: BCD year (90-99 = 19xx), month, day, hour, minute, second, then millis and weekday. */
    public static Date getDateTimeAt(byte[] buffer, int pos) {
        int year = bcd(buffer[pos]);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year < 90 ? 2000 + year : 1900 + year, bcd(buffer[pos + 1]) - 1, bcd(buffer[pos + 2]),
                bcd(buffer[pos + 3]), bcd(buffer[pos + 4]), bcd(buffer[pos + 5]));
        c.set(Calendar.MILLISECOND, bcd(buffer[pos + 6]) * 10 + ((buffer[pos + 7] >> 4) & 0x0F));
        return c.getTime();
    }

    public static String getS7StringAt(byte[] buffer, int pos) {
        int len = buffer[pos + 1] & 0xFF;
        return new String(buffer, pos + 2, len, StandardCharsets.ISO_8859_1);
    }

    public static String getS7WStringAt(byte[] buffer, int pos) {
        int len = ByteBuffer.wrap(buffer, pos + 2, 2).getShort() & 0xFFFF;
        return new String(buffer, pos + 4, len * 2, StandardCharsets.UTF_16BE);
    }

    public static void setByteAt(byte[] buffer, int pos, byte value) {
        buffer[pos] = value;
    }

    public static void setWordAt(byte[] buffer, int pos, int value) {
        ByteBuffer.wrap(buffer, pos, 2).putShort((short) value);
    }

    public static void setShortAt(byte[] buffer, int pos, short value) {
        ByteBuffer.wrap(buffer, pos, 2).putShort(value);
    }

    public static void setDWordAt(byte[] buffer, int pos, long value) {
        ByteBuffer.wrap(buffer, pos, 4).putInt((int) value);
    }

    public static void setDIntAt(byte[] buffer, int pos, int value) {
        ByteBuffer.wrap(buffer, pos, 4).putInt(value);
    }

    public static void setFloatAt(byte[] buffer, int pos, float value) {
        ByteBuffer.wrap(buffer, pos, 4).putFloat(value);
    }

    public static void setLFloatAt(byte[] buffer, int pos, double value) {
        ByteBuffer.wrap(buffer, pos, 8).putDouble(value);
    }

    public static void setDateTimeAt(byte[] buffer, int pos, Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        buffer[pos] = toBcd(c.get(Calendar.YEAR) % 100);
        buffer[pos + 1] = toBcd(c.get(Calendar.MONTH) + 1);
        buffer[pos + 2] = toBcd(c.get(Calendar.DAY_OF_MONTH));
        buffer[pos + 3] = toBcd(c.get(Calendar.HOUR_OF_DAY));
        buffer[pos + 4] = toBcd(c.get(Calendar.MINUTE));
        buffer[pos + 5] = toBcd(c.get(Calendar.SECOND));
        int ms = c.get(Calendar.MILLISECOND);
        buffer[pos + 6] = toBcd(ms / 10);
        buffer[pos + 7] = (byte) (((ms % 10) << 4) | c.get(Calendar.DAY_OF_WEEK));
    }

    public static void setS7StringAt(byte[] buffer, int pos, int maxLen, String value) {
        byte[] chars = value.getBytes(StandardCharsets.ISO_8859_1);
        int len = Math.min(chars.length, maxLen);
        buffer[pos] = (byte) maxLen;
        buffer[pos + 1] = (byte) len;
        System.arraycopy(chars, 0, buffer, pos + 2, len);
    }

    public static void setS7WStringAt(byte[] buffer, int pos, int maxLen, String value) {
        byte[] chars = value.getBytes(StandardCharsets.UTF_16BE);
        int len = Math.min(chars.length / 2, maxLen);
        ByteBuffer.wrap(buffer, pos, 4).putShort((short) maxLen).putShort((short) len);
        System.arraycopy(chars, 0, buffer, pos + 4, len * 2);
    }
}
