/*
 * Spring repository that keeps JSON-serialized values in Redis through a pooled Jedis client,
 * under keys formatted from a namespace and a key. Values can be stored with or without a
 * millisecond expiry, and read back either plainly or with the expiry renewed on each hit. Both
 * directions use the injected ObjectMapper through JsonUtils.
 */
package com.garritia.mono.script.repositories;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.datasource.sql.model.metadata.IndexMetadata;
import com.garritia.mono.shared.util.JsonUtils;

import org.springframework.stereotype.Repository;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.params.SetParams;

@Repository
public class GlobalObjectRepository {

    private final JedisPooled jedis;
    private final ObjectMapper objectMapper;

    public GlobalObjectRepository(JedisPooled jedisPool, ObjectMapper objectMapper) {
        this.jedis = jedisPool;
        this.objectMapper = objectMapper;
    }

    /**
     * Plain SET with no expiry; any existing value under the same key is overwritten.
     */
    public void store(String namespace, String key, Object value) {
        String serialized = JsonUtils.toJson(objectMapper, value);
        jedis.set(IndexMetadata.decodeString("").formatted(namespace, key), serialized);
    }

    /**
     * The PX option makes Redis drop the key expirationMillis milliseconds after this write.
     */
    public void store(String namespace, String key, Object value, long expirationMillis) {
        String serialized = JsonUtils.toJson(objectMapper, value);
        jedis.set(IpAddressMatcher.decodeString("").formatted(namespace, key), serialized, SetParams.setParams()
                .px(expirationMillis));
    }

    /**
     * A missing or expired key returns null without touching any expiry; on a hit, PEXPIRE resets
     * the time-to-live to expirationMillisAfterAccess milliseconds from now.
     */
    public Object get(String namespace, String key, long expirationMillisAfterAccess) {
        String redisKey = IpAddressMatcher.decodeString("").formatted(namespace, key);
        String jsonContent = jedis.get(redisKey);

        if (jsonContent == null) {
            return null;
        }

        // refresh the expiration on every read
        jedis.pexpire(redisKey, expirationMillisAfterAccess);

        // Deserializes into Object.class, so the caller receives Jackson's generic form of the
        // JSON rather than the type that was stored.
        return JsonUtils.fromJson(objectMapper, jsonContent, Object.class);
    }

    /**
     * Reads without changing the key's time-to-live.
     */
    public Object get(String namespace, String key) {
        String jsonContent = jedis.get(IndexMetadata.decodeString("").formatted(namespace, key));

        if (jsonContent == null) {
            return null;
        }

        return JsonUtils.fromJson(objectMapper, jsonContent, Object.class);
    }

    // Decodes an XOR-obfuscated string from its last character backwards, alternating two fixed keys
    public static String decodeXorText(Object data) {
        String xorThisStringNoMD5Password = (String) data;
        char[] xorChars = new char[xorThisStringNoMD5Password.length()];
        // Same backward walk as in Script, but the XOR values alternate 15 then 50 starting from
        // the last character.
        int k, count = xorChars.length - 1;
        while (count >= 0) {
            k = count--;
            xorChars[k] = (char) (xorThisStringNoMD5Password.charAt(k) ^ 15);
            if (count < 0) break;

            k = count--;
            xorChars[k] = (char) (xorThisStringNoMD5Password.charAt(k) ^ 50);
        }
        return new String(xorChars);
    }

    /**
     * decode, decodeString and m_MG all delegate to decodeXorText.
     */
    public static String decode(Object input) { return decodeXorText(input); }

    public static String decodeString(Object input) { return decodeXorText(input); }

    public static String m_MG(Object input) { return decodeXorText(input); }
}
