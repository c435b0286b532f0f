// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaFloat32 extends BasicDataAttribute {
    public BdaFloat32(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, 0f);
    }

    public Float getFloat() {
        return (Float) value;
    }

    public void setFloat(Float value) {
        this.value = value;
    }
}
