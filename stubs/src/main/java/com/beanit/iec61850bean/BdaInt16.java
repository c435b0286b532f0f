// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaInt16 extends BasicDataAttribute {
    public BdaInt16(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, (short) 0);
    }

    public Short getValue() {
        return (Short) value;
    }

    public void setValue(short value) {
        this.value = value;
    }
}
