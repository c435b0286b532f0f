// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

/** Data model of one server (IED access point): logical devices, logical nodes, data objects and attributes. */
public class ServerModel extends ModelNode {
    public ServerModel() {
        super(new ObjectReference(""));
    }

    /**
     * @param objectReference reference such as {@code LD/LN.DO.DA}
     * @param fc              functional constraint of the data object, or null (logical devices and nodes have none)
     * @return the node, or null when the model has none under that reference
     */
    public ModelNode findModelNode(String objectReference, Fc fc) {
        if (objectReference == null) {
            return null;
        }
        int slash = objectReference.indexOf('/');
        ModelNode node = getChild(slash < 0 ? objectReference : objectReference.substring(0, slash));
        if (node == null || slash < 0) {
            return node;
        }
        String[] names = objectReference.substring(slash + 1).split("\\.");
        for (int i = 0; i < names.length && node != null; i++) {
            node = node.getChild(names[i], i == 1 ? fc : null);
        }
        return node;
    }

    public ModelNode findModelNode(ObjectReference objectReference, Fc fc) {
        return findModelNode(objectReference.toString(), fc);
    }

    @Override
    public ServerModel copy() {
        return (ServerModel) super.copy();
    }
}
