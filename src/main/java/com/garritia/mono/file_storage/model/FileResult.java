/*
 * Holds a stored file's path, name and size in bytes, and offers a static helper that XORs each
 * character of a string with one of two alternating keys.
 */
package com.garritia.mono.file_storage.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
public class FileResult {
    private String path, filename;
    private Long sizeInBytes;

    /**
     * Decodes an obfuscated string by XOR-ing its characters, from the last one backwards,
     * alternately with two keys.
     */
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = (2 ^ 5) << 4 ^ (3 << 2 ^ 1);
        int firstKey = 1 << 3 ^ 3;
        int index = length - 1;
        // Walks from the last index down: for length 3, indices 2, 1 and 0 use firstKey, secondKey
        // and firstKey.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            // With an odd length, index 0 takes firstKey and the loop ends here.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }
}
