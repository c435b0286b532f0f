/*
 * Mutable holder for a file's path, filename and size in bytes, each with a Lombok getter and
 * setter. It also has a static string transform, m_hm, that other classes call.
 */
package com.garritia.mono.fs.model;

import lombok.Getter;
import lombok.Setter;

@Getter
public class FileResult {

    @Setter
    private String path;

    @Setter
    private String filename;
    @Setter
    private Long sizeInBytes;

    public FileResult(String path, String filename, Long sizeInBytes) {
        this.path = path;
        this.filename = filename;
        this.sizeInBytes = sizeInBytes;
    }

    // Decodes a string by XOR-ing alternating characters, from the end, with two keys
    public static String m_hm(Object o) {
        int k = 4 << 3 ^ 5;
        String encoded = (String) o;

        int key1 = ((2 ^ 5) << 4) ^ (5 << 1);
        final int key2 = (2 ^ 5) << 3 ^ 3;
        char[] encodedChars = encoded.toCharArray();
        char[] decodedChars = new char[encodedChars.length];

        // Characters are paired from the end: the last gets key2 and the one before gets key1,
        // alternating. For a three-character input, indices 2 and 0 use key2 and index 1 uses
        // key1; the output keeps the input's length.
        for (int i = encodedChars.length - 1; i >= 0; i--) {
            decodedChars[i] = (char) (encodedChars[i] ^ key2);
            i--;
            if (i < 0) {
                break;
            }
            decodedChars[i] = (char) (encodedChars[i] ^ key1);
        }
        return new String(decodedChars);
    }


}
