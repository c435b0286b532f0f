/*
 * One node in a tree of OPC DA browse results: a branch holds child branches and leaf items, and
 * points back to its parent. Jackson identifies branches by name, so after a branch is first
 * written, later mentions of it, such as a child's parent link, are written as that name.
 */
package com.garritia.mono.communication.protocols.opcda.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.util.ArrayList;
import java.util.List;

@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "name")
public class Branch {

    private String name;
    private Branch parent;
    private List<Leaf> leaves;
    private List<Branch> branches;

    /**
     * Replaces the list reference itself, and leaves the parent field of the given leaves
     * unchanged.
     */
    public void setLeaves(List<Leaf> leaves) {
        this.leaves = leaves;
    }
    /**
     * Starts with empty mutable lists, so callers can add children through getBranches and
     * getLeaves directly.
     */
    public Branch(Branch parent, String name) {
        branches = new ArrayList<>();
        leaves = new ArrayList<>();
        this.parent = parent;
        this.name = name;

    }
    public void setParent(Branch parent) {
        this.parent = parent;
    }
    public void setBranches(List<Branch> branches) {
        this.branches = branches;
    }
    public List<Leaf> getLeaves() {
        return leaves;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Branch getParent() {
        return this.parent;
    }

    /**
     * Leaves name and parent null but still creates both lists, so the getters return null only if
     * a setter was given null.
     */
    public Branch() {
        branches = new ArrayList();
        leaves = new ArrayList();
    }

    public List<Branch> getBranches() {
        return this.branches;
    }
}
