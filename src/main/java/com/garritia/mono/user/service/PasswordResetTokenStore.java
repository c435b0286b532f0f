/*
 * Keeps password-reset tokens in Redis. Each token is a random UUID stored under a prefixed key,
 * with the user's id as the value and a one-hour expiry. Callers resolve a token back to the user
 * id and can delete it before it expires. The class also carries two static string helpers:
 * unscramble, and decode, which delegates to SecurityConstants.
 */
package com.garritia.mono.user.service;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.user.model.User;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Service;

import redis.clients.jedis.JedisPooled;

@Service
public class PasswordResetTokenStore {
    /**
     * Every method builds its key the same way, prefix plus token, so a token created here can
     * only be found or deleted through this class's methods.
     */
    private static final String tokenPrefix = "password-reset-token:";
    /**
     * Converted with TimeUnit.HOURS.toSeconds, so setex receives 3600 seconds.
     */
    private static final long expiryHours = 1;

    private final JedisPooled redis;

    public PasswordResetTokenStore(JedisPooled redis) {
        this.redis = redis;
    }

    /**
     * Every call issues a new independent token and never removes older ones for the same user.
     * The user needs an id already, which is why callers save a new user before calling this.
     */
    public String createToken(User user) {
        String token = UUID.randomUUID().toString();
        String key = tokenPrefix + token;

        redis.setex(key,
            TimeUnit.HOURS.toSeconds(expiryHours),
            user.getId());

        return token;
    }

    public void deleteToken(String token) {
        String key = tokenPrefix + token;
        redis.del(key);
    }

    /**
     * Returns null once the key is missing or has expired. Reading does not consume the token, so
     * repeated lookups succeed until deleteToken or expiry.
     */
    public String findUserIdByToken(String token) {
        String key = tokenPrefix + token;
        return redis.get(key);
    }

    // Decodes a string by XOR-ing its characters, from the last one backwards,
    // alternately with two fixed keys
    public static String unscramble(Object encoded) {
        int unusedKey = 81;
        // A non-String argument fails with ClassCastException, and null fails when length is read.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 40;
        int index = length - 1;
        int firstKey = 100;
        // Each pass handles up to two positions. For a length of 3, index 2 uses firstKey, index 1
        // uses secondKey, and index 0 uses firstKey again.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            // Needed for odd lengths. Without it, a length-1 string would go on to read
            // charAt(-1).
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    public static String decode(Object input) { return SecurityConstants.decode(input); }
}
