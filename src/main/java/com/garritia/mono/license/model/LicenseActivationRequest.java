/*
 * Abstract base for license activation payloads, deserialized by Jackson into a concrete subtype
 * chosen by the JSON "type" property, plus static text-decoding helpers.
 */
package com.garritia.mono.license.model;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = UsbLicenseActivationRequest.class, name = "Usb"),
        @JsonSubTypes.Type(value = KeyLicenseActivationRequest.class, name = "Key")
})
public abstract class LicenseActivationRequest {

    /**
     * Decodes a string by XOR-ing its characters from the end,
     * alternating between two keys.
     */
    public static String decodeText(Object encoded) {
        // The cast throws ClassCastException for non-String input and length() throws
        // NullPointerException for null. For a 4-character input, indices 3 and 1 are XORed with
        // 10 and indices 2 and 0 with 103; for 3 characters, indices 2 and 0 get 10, index 1 gets
        // 103, and the break ends the loop.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ 10);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ 103);
            index--;
        }
        return new String(chars);
    }

    // These three helpers all delegate to SecurityConstants.decode unchanged.
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String xorDecode(Object input) { return SecurityConstants.decode(input); }
}
