// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Data attribute made of other data attributes. */
public class ConstructedDataAttribute extends FcModelNode {
    public ConstructedDataAttribute(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc);
    }
}
