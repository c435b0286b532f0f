// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaInt16U extends BasicDataAttribute {
    public BdaInt16U(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, 0);
    }

    public Integer getValue() {
        return (Integer) value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
