/*
 * Abstract base for the nodes of the model tree, holding each node's name, functional constraint,
 * object reference, the library ModelNode it wraps, its logical-device and logical-node flags, its
 * parent branch and a tree-type string. Jackson uses the name as object id, so a node met again
 * while serializing, such as a parent reached from its child, is written as its name after the
 * first time.
 */
package com.garritia.mono.communication.protocols.iec61850.model;

import com.beanit.iec61850bean.Fc;
import com.beanit.iec61850bean.ModelNode;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

/**
 * Base node of the tree structure
 */
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "name")
public abstract class Node {

    private String name;
    /**
     * Function Constraint Type
     */
    private Fc fc;
    /**
     * Reference to reach the node
     */
    private String objectReference;
    /**
     * Node value
     */
    @JsonIgnore
    private ModelNode modelNode;

    /**
     * Boxed, so it can be null, as it is after the no-argument constructor; Branch's shorter
     * constructors set it to false.
     */
    private Boolean isLogicalDevice;


    private Boolean isLogicalNode;

    /**
     * Parent tree reference
     */
    private Branch parent;

    /**
     * Set only through the full constructor or setTreeType; Branch passes StringHelper.m_Qf("").
     */
    private String treeType;

    public Node(String treeType, Branch parent, String name, ModelNode modelNode, Fc fc, String objectReference, Boolean isLogicalDevice, Boolean isLogicalNode) {
        this.treeType = treeType;
        this.parent = parent;
        this.name = name;
        this.modelNode = modelNode;
        this.fc = fc;
        this.objectReference = objectReference;
        this.isLogicalDevice = isLogicalDevice;
        this.isLogicalNode = isLogicalNode;
    }

    /**
     * Leaves every field null; Branch's no-argument constructor chains here.
     */
    public Node() {
    }

    public void setIsLogicalNode(Boolean logicalNode) {
        isLogicalNode = logicalNode;
    }

    public String getTreeType() {
        return treeType;
    }


    public void setIsLogicalDevice(Boolean logicalDevice) {
        isLogicalDevice = logicalDevice;
    }

    public String getName() {
        return name;
    }

    public void setObjectReference(String objectReference) {
        this.objectReference = objectReference;
    }

    public ModelNode getModelNode() {
        return modelNode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectReference() {
        return this.objectReference;
    }

    public Branch getParent() {
        return this.parent;
    }

    public void setTreeType(String treeType) {
        this.treeType = treeType;
    }

    public Boolean getIsLogicalNode() {
        return isLogicalNode;
    }

    public void setModelNode(ModelNode modelNode) {
        this.modelNode = modelNode;
    }

    public void setParent(Branch parent) {
        this.parent = parent;
    }


    public Boolean getIsLogicalDevice() {
        return isLogicalDevice;
    }

    public void setFc(Fc fc) {
        this.fc = fc;
    }

    public Fc getFc() {
        return fc;
    }
}
