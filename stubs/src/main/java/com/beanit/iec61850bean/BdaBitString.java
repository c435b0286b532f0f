// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Data attribute of named bits; bit 0 is the first bit of the string. */
public abstract class BdaBitString extends BasicDataAttribute {
    protected BdaBitString(ObjectReference objectReference, Fc fc, int bits) {
        // Keeps one byte per bit, unlike iec61850bean, which packs eight bits into each byte.
        super(objectReference, fc, new byte[bits]);
    }

    protected boolean bit(int index) {
        return ((byte[]) value)[index] != 0;
    }

    protected void bit(int index, boolean set) {
        ((byte[]) value)[index] = (byte) (set ? 1 : 0);
    }

    protected int twoBits() {
        return (bit(0) ? 2 : 0) + (bit(1) ? 1 : 0);
    }

    protected void twoBits(int v) {
        bit(0, (v & 2) != 0);
        bit(1, (v & 1) != 0);
    }

    @Override
    public String getValueString() {
        StringBuilder b = new StringBuilder();
        for (byte bit : (byte[]) value) {
            b.append(bit != 0 ? '1' : '0');
        }
        return b.toString();
    }

    @Override
    public String toString() {
        return getValueString();
    }
}
