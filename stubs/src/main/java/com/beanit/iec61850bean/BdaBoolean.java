// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

public class BdaBoolean extends BasicDataAttribute {
    public BdaBoolean(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc, false);
    }

    public Boolean getValue() {
        return (Boolean) value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
