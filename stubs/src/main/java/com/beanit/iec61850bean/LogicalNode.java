// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Logical node; its children are the data objects, one per functional constraint. */
public class LogicalNode extends ModelNode {
    public LogicalNode(ObjectReference objectReference) {
        super(objectReference);
    }
}
