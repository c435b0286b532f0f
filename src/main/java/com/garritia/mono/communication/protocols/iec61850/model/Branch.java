/*
 * Branch is the inner node of the model tree: on top of the Node fields it keeps two child lists,
 * leaves and branches, and every constructor except the no-argument one fills the Node fields and
 * passes StringHelper.m_Qf("") as the tree type.
 */
package com.garritia.mono.communication.protocols.iec61850.model;

import com.beanit.iec61850bean.Fc;
import com.beanit.iec61850bean.ModelNode;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.garritia.mono.shared.util.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Branch node of the tree structure
 */
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "name")
public class Branch extends Node {

    /**
     * Leaves of the current branch node
     */
    private List<Node> leaves;

    public void setLeaves(List<Node> leaves) {
        this.leaves = leaves;
    }

    public List<Node> getLeaves() {
        return this.leaves;
    }

    /**
     * Chains to the full constructor with both the logical-device and logical-node flags set to
     * false.
     */
    public Branch(Branch parent, String name, ModelNode modelNode, Fc fc, String ref) {
        this(parent, name, modelNode, fc, ref, false, false);
    }

    public Branch(String name, ModelNode modelNode, Fc fc, String ref) {
        this(null, name, modelNode, fc, ref);
    }

    /**
     * Branches of the current branch node
     */
    private List<Node> branches = new ArrayList<>();

    /**
     * Leaves every Node field null; the branches list still starts empty from its field
     * initializer, which runs in every constructor.
     */
    public Branch() {
        this.leaves = new ArrayList<>();
    }

    public Branch(Branch parent, String name, ModelNode modelNode, Fc fc, String ref, Boolean isLogicalDevice, Boolean isLogicalNode) {
        super(StringHelper.m_Qf(""), parent, name, modelNode, fc, ref, isLogicalDevice, isLogicalNode);
        this.leaves = new ArrayList<>();
    }

    public List<Node> getBranches() {
        return this.branches;
    }

    /**
     * Stores the given list itself, so later changes to it show through getBranches.
     */
    public void setBranches(List<Node> nodes) {
        this.branches = nodes;
    }
}
