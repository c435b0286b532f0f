// Stand-in for the etherip EtherNet/IP library (package etherip), which Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks a simple line protocol of its own
// to the stand-in peer etherip.standin.EtherNetIPStandInPeer, not EtherNet/IP.
package etherip.types;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/** Typed tag data; elements are stored little-endian as CIP does. */
public class CIPData {
    public enum Type {
        BOOL(1), SINT(1), INT(2), DINT(4), LINT(8), REAL(4), BITS(4), STRUCT(1);

        final int size;

        Type(int size) {
            this.size = size;
        }
    }

    private final Type type;
    private final byte[] data;

    public CIPData(Type type, int count) {
        this(type, new byte[type.size * count]);
    }

    public CIPData(Type type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public Type getType() {
        return type;
    }

    public int getElementCount() {
        return data.length / type.size;
    }

    private ByteBuffer buffer() {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    public Number getNumber(int index) {
        ByteBuffer b = buffer();
        int pos = index * type.size;
        return switch (type) {
            case BOOL, SINT, STRUCT -> b.get(pos);
            case INT -> b.getShort(pos);
            case DINT, BITS -> b.getInt(pos);
            case LINT -> b.getLong(pos);
            case REAL -> b.getFloat(pos);
        };
    }

    public void set(int index, Number value) {
        ByteBuffer b = buffer();
        int pos = index * type.size;
        switch (type) {
            case BOOL, SINT, STRUCT -> b.put(pos, value.byteValue());
            case INT -> b.putShort(pos, value.shortValue());
            case DINT, BITS -> b.putInt(pos, value.intValue());
            case LINT -> b.putLong(pos, value.longValue());
            case REAL -> b.putFloat(pos, value.floatValue());
        }
    }

    /** STRING structure: 2 bytes type handle, 4 bytes length, then the characters. */
    public String getString() {
        int len = buffer().getInt(2);
        return new String(data, 6, len, StandardCharsets.ISO_8859_1);
    }

    public void setString(String value) {
        byte[] chars = value.getBytes(StandardCharsets.ISO_8859_1);
        int len = Math.min(chars.length, data.length - 6);
        buffer().putShort(0, (short) 0x0FCE).putInt(2, len);
        System.arraycopy(chars, 0, data, 6, len);
    }

    public String encode() {
        return type + " " + HexFormat.of().formatHex(data);
    }

    public static CIPData decode(String text) {
        String[] p = text.split(" ");
        return new CIPData(Type.valueOf(p[0]), HexFormat.of().parseHex(p.length > 1 ? p[1] : ""));
    }

    @Override
    public String toString() {
        return encode();
    }
}
