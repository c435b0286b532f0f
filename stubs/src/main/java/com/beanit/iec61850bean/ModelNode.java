// Stand-in for iec61850bean (com.beanit:iec61850bean, not served by Maven Central): only the members the program calls.
package com.beanit.iec61850bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Node of a server model: server, logical device, logical node, data object or data attribute. */
public abstract class ModelNode implements Cloneable {
    protected ObjectReference objectReference;
    protected Map<String, ModelNode> children = new LinkedHashMap<>();

    protected ModelNode(ObjectReference objectReference) {
        this.objectReference = objectReference;
    }

    public ObjectReference getReference() {
        return objectReference;
    }

    public String getName() {
        String ref = objectReference.toString();
        int i = Math.max(ref.lastIndexOf('.'), ref.lastIndexOf('/'));
        return ref.substring(i + 1);
    }

    public Collection<ModelNode> getChildren() {
        return children.values();
    }

    public ModelNode getChild(String name) {
        return getChild(name, null);
    }

    public ModelNode getChild(String name, Fc fc) {
        for (ModelNode child : children.values()) {
            if (child.getName().equals(name) && (fc == null || !(child instanceof FcModelNode)
                    || ((FcModelNode) child).getFc() == fc)) {
                return child;
            }
        }
        return null;
    }

    void addChild(ModelNode child) {
        String key = child.getName() + (child instanceof FcModelNode ? "[" + ((FcModelNode) child).getFc() + "]" : "");
        children.put(key, child);
    }

    /** @return the basic data attributes of this node and all nodes below it */
    public List<BasicDataAttribute> getBasicDataAttributes() {
        List<BasicDataAttribute> result = new ArrayList<>();
        collect(this, result);
        return result;
    }

    private static void collect(ModelNode node, List<BasicDataAttribute> result) {
        if (node instanceof BasicDataAttribute) {
            result.add((BasicDataAttribute) node);
        }
        node.children.values().forEach(child -> collect(child, result));
    }

    /** @return a deep copy of this node */
    public ModelNode copy() {
        try {
            ModelNode copy = (ModelNode) super.clone();
            copy.children = new LinkedHashMap<>();
            children.forEach((key, child) -> copy.children.put(key, child.copy()));
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return objectReference.toString();
    }
}
