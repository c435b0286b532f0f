// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Model node with a functional constraint. */
public abstract class FcModelNode extends ModelNode {
    protected final Fc fc;

    protected FcModelNode(ObjectReference objectReference, Fc fc) {
        super(objectReference);
        this.fc = fc;
    }

    public Fc getFc() {
        return fc;
    }
}
