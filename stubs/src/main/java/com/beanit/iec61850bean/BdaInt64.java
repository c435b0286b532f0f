// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaInt64 extends BasicDataAttribute {
    public BdaInt64(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, 0L);
    }

    public Long getValue() {
        return (Long) value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
