/*
 * Holds one OPC DA item under a branch: its name, item ID, type name and value, all kept as
 * strings, plus its parent branch. Like Branch, Jackson identifies leaves by name, so two leaves
 * with the same name are written as one object and a reference. The class also has a static string
 * helper that XORs characters with two alternating keys.
 */
package com.garritia.mono.communication.protocols.opcda.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "name")
public class Leaf {

    private String name;
    private String itemId;
    private String value;
    private String itemType;
    private Branch parent;

    public String getName() {
        return this.name;
    }

    /**
     * Passes the input to decodeString unchanged.
     */
    public static String m_lu(String input) { return decodeString(input); }

    /**
     * Counts positions from the last character. For a three-character input, indexes 2 and 0 use
     * lastKey and index 1 uses otherKey. Running it twice on the same string returns the input. A
     * null argument throws NullPointerException, and an argument that is not a String throws
     * ClassCastException.
     */
    public static String decodeString(Object encodedSource) {

        String encoded = (String) encodedSource;
        int length = encoded.length();
        int lastKey = 22;
        int otherKey = 105;

        char[] sourceChars = new char[length];
        // keys alternate, starting with lastKey at the final character
        for (int i = length - 1; i >= 0; i--) {
            int key = (length - 1 - i) % 2 == 0 ? lastKey : otherKey;
            sourceChars[i] = (char) (encoded.charAt(i) ^ key);
        }

        return new String(sourceChars);
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
    public String getItemId() {
        return itemId;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    public void setParent(Branch parent) {
        this.parent = parent;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    public void setName(String name) {
        this.name = name;
    }
    public Leaf() {

    }

    public String getItemType() {
        return itemType;
    }
    public Branch getParent() {
        return this.parent;
    }

    public String getValue() {
        return value;
    }

    /**
     * Sets every field at once. It does not add the leaf to the parent's leaves list, so the
     * caller must do that.
     */
    public Leaf(Branch parent, String name, String itemId, String itemType, String value) {
        this.parent = parent;
        this.name = name;
        this.itemId = itemId;
        this.itemType = itemType;
        this.value = value;

    }
}
