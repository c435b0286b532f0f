// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Logical device; its children are the logical nodes. */
public class LogicalDevice extends ModelNode {
    public LogicalDevice(ObjectReference objectReference) {
        super(objectReference);
    }

    @Override
    public String getName() {
        return objectReference.toString();
    }
}
