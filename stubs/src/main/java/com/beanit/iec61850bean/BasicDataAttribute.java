// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Data attribute of a basic type; holds one value. */
public abstract class BasicDataAttribute extends FcModelNode {
    protected Object value;

    protected BasicDataAttribute(ObjectReference objectReference, Fc fc, Object initialValue) {
        super(objectReference, fc);
        this.value = initialValue;
    }

    /** Copies the value of another attribute of the same type. */
    public void setValueFrom(BasicDataAttribute other) {
        value = other.value instanceof byte[] ? ((byte[]) other.value).clone() : other.value;
    }

    @Override
    public BasicDataAttribute copy() {
        BasicDataAttribute copy = (BasicDataAttribute) super.copy();
        copy.setValueFrom(this);
        return copy;
    }

    public String getValueString() {
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        return getReference() + ": " + getValueString();
    }
}
