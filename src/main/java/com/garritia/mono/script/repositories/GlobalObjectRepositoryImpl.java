/*
 * Stores arbitrary objects as JSON strings in Redis through a pooled Jedis client, keyed by a
 * format string filled with the project id and object key. Writes serialise with c_jm.m_caa, and
 * reads deserialise with c_jm.m_sha after returning null for an absent key. The timed store sets a
 * millisecond expiry with PX, and the timed get renews that expiry on each hit.
 */
package com.garritia.mono.script.repositories;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.shared.e.c_ef;
import com.garritia.mono.shared.m.c_jm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.params.SetParams;

@Repository
public class GlobalObjectRepositoryImpl implements GlobalObjectRepository {

    private final ObjectMapper objectMapper;

    private final JedisPooled jedis;

    @Autowired
    public GlobalObjectRepositoryImpl(JedisPooled jedis, ObjectMapper objectMapper) {
        super();
        this.jedis = jedis;
        this.objectMapper = objectMapper;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void store(Integer projectId, String objectKey, Object value) {
        String objectValueJSON = (String) c_jm.m_caa(this.objectMapper, value);
        // The key format comes from CurrentUser.m_sea; projectId and objectKey fill its two
        // placeholders in that order.
        jedis.set(String.format(CurrentUser.m_sea(""), projectId,
                objectKey), objectValueJSON);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object get(Integer projectId, String objectKey) {
        String objectValueJSON = jedis
                .get(String.format(c_ef.m_sea(""), projectId,
                        objectKey));
        if (objectValueJSON == null) {
            return null;
        }
        // Deserialising to Object.class makes Jackson return generic maps, lists, strings, numbers
        // or booleans rather than the stored value's original class.
        return c_jm.m_sha(this.objectMapper, objectValueJSON, Object.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void store(Integer projectId, String objectKey, Object value, long timeoutInMillis) {
        String objectValueJSON = (String) c_jm.m_caa(this.objectMapper, value);
        jedis.set(String.format(c_ef.m_sea(""), projectId,
                objectKey), objectValueJSON, SetParams.setParams().px(timeoutInMillis));
    }

    @Override
    public Object get(Integer projectId, String objectKey, long timeoutInMillis) {
        String objectKeyPrefixed = String.format(CurrentUser.m_sea(""), projectId, objectKey);
        String objectValueJSON = jedis.get(objectKeyPrefixed);
        if (objectValueJSON == null) {
            return null;
        }
        // The expiry is renewed only after a successful read, so a missing key is never recreated;
        // each hit restarts the timeout, giving a sliding expiry.
        jedis.pexpire(objectKeyPrefixed, timeoutInMillis);
        return c_jm.m_sha(this.objectMapper, objectValueJSON, Object.class);
    }

}
