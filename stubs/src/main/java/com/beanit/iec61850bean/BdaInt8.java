// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaInt8 extends BasicDataAttribute {
    public BdaInt8(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, (byte) 0);
    }

    public Byte getValue() {
        return (Byte) value;
    }

    public void setValue(byte value) {
        this.value = value;
    }
}
