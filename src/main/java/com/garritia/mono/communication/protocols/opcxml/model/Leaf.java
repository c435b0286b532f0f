package com.garritia.mono.communication.protocols.opcxml.model;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An OPC XML variable to be managed in {@link Branch} data structure.
 */
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class, property = "name")
@Getter
@Setter
@NoArgsConstructor
public class Leaf {

    /**
     * Serialized by name alone, since Branch also uses name-based identity; branch names must be
     * unique within one serialized tree.
     */
    private Branch parent;
    private String name;
    private String itemId;
    private String itemType;
    private String value;

    /**
     * Creates a new {@link Leaf}
     *
     * @param parent   the {@link Branch} that this leaf belongs under.
     * @param name     the leaf name.
     * @param itemId   the OPC item id that this leaf represents.
     * @param itemType the data type of the OPC item that this leaf represents.
     * @param value    the value of the OPC item that this leaf represents.
     */
    public Leaf(Branch parent, String name, String itemId, String itemType, String value) {
        // Does not add this leaf to the parent's leaves; the caller must do that.
        this.parent = parent;
        this.name = name;
        this.itemId = itemId;
        this.itemType = itemType;
        this.value = value;
    }

    /**
     * Same scheme as Branch.unscramble with other keys. Throws on null or non-String input; an
     * empty string gives an empty string.
     */
    public static String unscramble(Object scrambled) {
        int lastKey = 4 << 4 ^ 3 << 1;
        int otherKey = (2 ^ 5) << 3 ^ 4;

        String str = (String) scrambled;
        int len = str.length();
        char[] carr = new char[len];
        // keys alternate counting back from the last character
        for (int idx = len - 1; idx >= 0; --idx) {
            // For length 4, indexes 3 and 1 use lastKey and indexes 2 and 0 use otherKey.
            carr[idx] = (char) (str.charAt(idx) ^ (((len - 1 - idx) & 1) == 0 ? lastKey : otherKey));
        }

        return new String(carr);
    }
}
