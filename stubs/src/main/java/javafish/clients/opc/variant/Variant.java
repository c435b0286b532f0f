// Stand-in for JEasyOPC (javafish.clients.opc), an OPC DA client over Windows DCOM that Maven Central does not serve.
// Plain replacement with only the members the program calls; it talks to the in-process OpcDaStandInServer, not to DCOM.
package javafish.clients.opc.variant;

/** A value of an OPC item. */
public class Variant {
    private final Object value;

    public Variant(boolean value) { this.value = value; }
    public Variant(byte value) { this.value = value; }
    public Variant(short value) { this.value = value; }
    public Variant(int value) { this.value = value; }
    public Variant(long value) { this.value = value; }
    public Variant(float value) { this.value = value; }
    public Variant(double value) { this.value = value; }
    public Variant(String value) { this.value = value; }

    private Number number() {
        if (value instanceof Boolean b) {
            return b ? 1 : 0;
        }
        if (value instanceof String s) {
            return Double.valueOf(s);
        }
        return (Number) value;
    }

    public boolean getBoolean() {
        return value instanceof Boolean b ? b : number().doubleValue() != 0;
    }
    public byte getByte() { return number().byteValue(); }
    public short getShort() { return number().shortValue(); }
    public int getInteger() { return number().intValue(); }
    public long getLong() { return number().longValue(); }
    public float getFloat() { return number().floatValue(); }
    public double getDouble() { return number().doubleValue(); }
    public String getString() { return String.valueOf(value); }

    @Override
    public String toString() { return String.valueOf(value); }
}
