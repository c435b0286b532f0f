// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaFloat64 extends BasicDataAttribute {
    public BdaFloat64(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, 0d);
    }

    public Double getDouble() {
        return (Double) value;
    }

    public void setDouble(Double value) {
        this.value = value;
    }
}
