/*
 * Holds one node of a named tree that links each node back to its parent and keeps child branches
 * and leaves in lists. Jackson identifies instances by their name, so a branch met again, for
 * example through a parent link, is written as its name instead of being serialized a second time.
 */
package com.garritia.mono.communication.protocols.opcxml.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a node tree which nodes are kept under.
 */
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "name")
@Getter
@Setter
public class Branch {

    private List<Branch> branches;
    private List<Leaf> leaves;
    private String name;
    private Branch parent;

    /**
     * Creates a new {@link Branch}.
     */
    public Branch() {
        // Both constructors start with empty lists, so children can be added without null checks.
        this.branches = new ArrayList<>();
        this.leaves = new ArrayList<>();
    }

    /**
     * Creates a new {@link Branch}.
     */
    public Branch(Branch parent, String name) {
        this.parent = parent;
        this.name = name;
        this.branches = new ArrayList<>();
        this.leaves = new ArrayList<>();
    }

    /**
     * Each character is XORed with lastKey or otherKey, alternating from the last character, which
     * takes lastKey. XOR undoes itself, so applying the method twice returns the input. The
     * argument must be a String or the cast throws.
     */
    public static String unscramble(Object scrambled) {
        int lastKey = (3 ^ 5) << 4 ^ (2 << 2 ^ 3);
        int otherKey = (3 ^ 5) << 4 ^ (3 ^ 5) << 1;

        String str = (String) scrambled;
        int len = str.length();
        char[] carr = new char[len];
        // keys alternate counting back from the last character
        for (int idx = len - 1; idx >= 0; --idx) {
            carr[idx] = (char) (str.charAt(idx) ^ (((len - 1 - idx) & 1) == 0 ? lastKey : otherKey));
        }

        return new String(carr);
    }
}
