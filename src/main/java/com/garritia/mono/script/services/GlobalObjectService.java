/*
 * Thin service over GlobalObjectRepository that stores and reads values keyed by scope and name;
 * each instance method is a one-line delegation. The expiry variants pass a millisecond value
 * straight through, and the repository decides what it means. The static string helpers never
 * touch the repository.
 */
package com.garritia.mono.script.services;

import com.garritia.mono.script.repositories.GlobalObjectRepository;

import org.springframework.stereotype.Service;

@Service
public class GlobalObjectService {
    public GlobalObjectService(GlobalObjectRepository repository) {
        this.repository = repository;
    }

    public void store(String scope, String name, Object value) {
        repository.store(scope, name, value);
    }

    public Object get(String scope, String name) {
        return repository.get(scope, name);
    }

    public void storeWithExpiry(String scope, String name, Object value, long expirationTimeInMs) {
        repository.store(scope, name, value, expirationTimeInMs);
    }

    public Object getWithExpiry(String scope, String name,
                                long expirationTimeInMs) {
        return repository.get(scope, name, expirationTimeInMs);
    }

    // Decodes a string masked with two alternating XOR keys, walking from the last character backwards
    public static String unscramble(Object value) {
        // A non-String argument throws ClassCastException here, and null throws
        // NullPointerException on length().
        String str = (String) value;
        int len = str.length();
        char[] chars = new char[len];
        // Characters are handled in pairs from the end. For length 5, indexes 4, 2 and 0 take key
        // 63, and indexes 3 and 1 take key 30.
        for (int i = len - 1; i >= 0; i--) {
            chars[i] = (char) (str.charAt(i) ^ 63);
            i--;
            // Needed for odd lengths; without it the next statement would read index -1.
            if (i < 0) {
                break;
            }
            chars[i] = (char) (str.charAt(i) ^ 30);

        }
        return new String(chars);
    }

    private final GlobalObjectRepository repository;

    /**
     * decode and decodeString are plain aliases of unscramble.
     */
    public static String decode(Object input) { return unscramble(input); }

    public static String decodeString(Object input) { return unscramble(input); }
}
