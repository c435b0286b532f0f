/*
 * Holds three encrypted secret strings in a mutable bean. JSON mapping can fill it through the
 * no-argument constructor and setters, skipping unknown properties. Static helpers turn strings
 * into other strings, either locally or by delegating to SecurityConstants.
 */
package com.garritia.mono.secret.model;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
@NoArgsConstructor
public class EncryptedSecrets {
    /**
     * Each of the three fields is stored exactly as given; nothing in this class decrypts them.
     */
    private String jwtSecretEncrypted;
    private String attributeSecretEncrypted;
    private String clusterJwtSecretEncrypted;

    public EncryptedSecrets(String jwtSecretEncrypted, String attributeSecretEncrypted, String clusterJwtSecretEncrypted) {
        this.jwtSecretEncrypted = jwtSecretEncrypted;
        this.attributeSecretEncrypted = attributeSecretEncrypted;
        this.clusterJwtSecretEncrypted = clusterJwtSecretEncrypted;
    }

    // Decodes an obfuscated string: walks from the last character backwards,
    // XOR-ing characters alternately with two fixed keys.
    public static String decode(Object encoded) {
        int unusedKey = 124;
        // A non-String argument fails here with ClassCastException, and a null one fails on the
        // next line when length() is called.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int evenKey = 13;
        int index = length - 1;
        int oddKey = 39;
        // Keys are picked by distance from the end, not by index parity. For length 3, indexes 2
        // and 0 get 39 and index 1 gets 13; for length 4, indexes 3 and 1 get 39. Because XOR
        // undoes itself, passing the result through again gives back the input.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ oddKey);
            index--;
            // This exit is needed for odd lengths, where the final step reaches index 0 with no
            // partner left.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ evenKey);
            index--;
        }
        return new String(chars);
    }

    /**
     * This method and the two below pass their input unchanged to SecurityConstants.decode and
     * return its result, not the decode above.
     */
    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String m_Bf(Object input) { return SecurityConstants.decode(input); }

    public static String unscramble(Object input) { return SecurityConstants.decode(input); }
}
