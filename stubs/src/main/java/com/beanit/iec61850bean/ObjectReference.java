// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Reference of a model node, such as {@code LD/LN.DO.DA}. */
public final class ObjectReference {
    private final String reference;

    public ObjectReference(String reference) {
        this.reference = reference;
    }

    @Override
    public String toString() {
        return reference;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectReference && ((ObjectReference) o).reference.equals(reference);
    }

    @Override
    public int hashCode() {
        return reference.hashCode();
    }
}
