// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Data object (or sub data object) of one functional constraint. */
public class FcDataObject extends FcModelNode {
    public FcDataObject(ObjectReference objectReference, Fc fc) {
        super(objectReference, fc);
    }
}
