// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaVisibleString extends BasicDataAttribute {
    public BdaVisibleString(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, new byte[0]);
    }

    public byte[] getValue() {
        return (byte[]) value;
    }

    @Override
    public String getValueString() {
        return new String((byte[]) value);
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
