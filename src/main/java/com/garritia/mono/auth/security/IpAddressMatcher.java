/*
 * Tests whether an IP address lies within a range fixed at construction. The constructor parses
 * the range once into two int arrays, address and mask, one entry per octet in 0–255. The matches
 * method parses each candidate the same way and compares it with the range octet by octet under
 * the mask. A static XOR string decoder and three aliases that delegate to
 * SecurityConstants.decode sit alongside.
 */
package com.garritia.mono.auth.security;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.shared.util.JsonUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpAddressMatcher {
    private final int[] mask;
    private final int[] address;

    /**
     * Decodes an obfuscated string by XOR-ing its characters with two alternating keys,
     * starting from the last character.
     */
    public static String decode(Object encoded) {
        // A non-String argument throws ClassCastException and null throws NullPointerException.
        // Decoding twice returns the input, since each position is XORed with the same key both
        // times.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--) {
            int key = (length - 1 - i) % 2 == 0 ? 121 : 125;
            chars[i] = (char) (text.charAt(i) ^ key);
        }
        return new String(chars);
    }

    public IpAddressMatcher(String ipAddress) {
        // A slash after the first character splits address from mask. The text after the slash
        // goes to parseMask, which accepts a dotted mask or a prefix length.
        if (ipAddress.indexOf('/') > 0) {
            String[] addressAndMask = ipAddress.split(JsonUtils.decode(""));
            // The address must be assigned before parseMask runs, because parseMask reads
            // address.length to bound the prefix.
            address = parseAddress(addressAndMask[0]);
            mask = parseMask(addressAndMask[1]);
        } else if (ipAddress.contains(VariableFilter.decode(""))) {
            address = parseAddress(ipAddress.replace(JsonUtils.decode(""), VariableFilter.decode("")));
            mask = parseAddress(ipAddress.replace(JsonUtils.decode(""), VariableFilter.decode("")));
        } else {
            address = parseAddress(ipAddress);
            mask = parseAddress(JsonUtils.decode(""));
        }
    }

    private int[] parseAddress(String address) {
        try {
            // Literal IPv4 or IPv6 text is parsed without lookup, but a host name is resolved
            // through DNS. Failure becomes IllegalArgumentException.
            return toIntArray(InetAddress.getByName(address).getAddress());
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(address + "", e);
        }
    }

    private int[] parseMask(String maskString) {
        // A dot after the first character means a dotted mask such as 255.255.255.0. Anything else
        // must be a decimal prefix, or parseInt throws NumberFormatException.
        if (maskString.indexOf('.') > 0) {
            return parseAddress(maskString);
        }

        int nbMask = Integer.parseInt(maskString);

        // The prefix may be 0–32 for a 4-byte IPv4 address and 0–128 for a 16-byte IPv6 one.
        if (nbMask < 0 || nbMask > address.length * 8) {
            throw new IllegalArgumentException(VariableFilter.decode(""));
        }

        int[] result = new int[address.length];
        // set the leading nbMask bits, most significant bit of each octet first
        for (int i = 0; i < nbMask; i++) {
            // For nbMask 20, bits 0–15 fill octets 0 and 1 with 255, and bits 16–19 set
            // 128+64+32+16 = 240 in octet 2, giving 255.255.240.0.
            result[i / 8] |= 1 << 7 - i % 8;
        }

        return result;
    }

    private int[] toIntArray(byte[] address) {
        int[] result = new int[address.length];
        for (int i = 0; i < address.length; i++) {
            // Masking with 0xFF turns Java's signed bytes into 0–255, so byte -64 becomes 192.
            result[i] = address[i] & 0xFF;
        }
        return result;
    }

    public boolean matches(String address) {
        int[] remote = parseAddress(address);

        // An IPv4 candidate never matches an IPv6 range, or the reverse, since the arrays hold 4
        // and 16 entries.
        if (remote.length != this.address.length) {
            return false;
        }

        for (int i = 0; i < remote.length; i++) {
            if ((remote[i] & mask[i]) != (this.address[i] & mask[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * These aliases use SecurityConstants.decode, whose XOR keys differ from the decode above.
     */
    public static String decodeString(Object input) { return SecurityConstants.decode(input); }

    public static String m_EDa(Object input) { return SecurityConstants.decode(input); }

    public static String unscramble(Object input) { return SecurityConstants.decode(input); }
}
