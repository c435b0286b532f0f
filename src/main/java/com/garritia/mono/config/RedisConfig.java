/*
 * Creates a pooled Jedis client bean for Redis. Host and port come from the spring.data.redis
 * properties, defaulting to localhost and 6379. Pool size, wait, idle-testing and eviction
 * settings are fixed. A static string decoder with several alias names sits alongside.
 */
package com.garritia.mono.config;

import java.time.Duration;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import redis.clients.jedis.JedisPooled;

@Configuration
public class RedisConfig {

    @Bean
    JedisPooled redisPool(@Value("${spring.data.redis.host:localhost}") String host, @Value("${spring.data.redis.port:6379}") Integer port) {
        final GenericObjectPoolConfig poolConfig = new GenericObjectPoolConfig();
        // At most 200 connections can be open, up to 50 are kept idle, and the pool tries to keep
        // at least 20 idle.
        poolConfig.setMaxTotal(200);
        poolConfig.setMaxIdle(50);
        poolConfig.setMinIdle(20);

        // Because blockWhenExhausted is true, a borrower waits up to 3 seconds when all 200
        // connections are out, and only then fails.
        poolConfig.setMaxWait(Duration.ofMillis(3000));

        // Connections are not checked when borrowed or returned. Only the idle evictor tests them,
        // so a dead connection can still be handed out until an eviction run reaches it.
        poolConfig.setTestOnBorrow(false);
        poolConfig.setTestOnReturn(false);
        poolConfig.setTestWhileIdle(true);

        // Every 60 seconds the evictor looks at 3 idle connections and closes those idle for 120
        // seconds or longer.
        poolConfig.setMinEvictableIdleDuration(Duration.ofMillis(120000));
        poolConfig.setTimeBetweenEvictionRuns(Duration.ofMillis(60000));
        poolConfig.setNumTestsPerEvictionRun(3);

        poolConfig.setBlockWhenExhausted(true);

        poolConfig.setFairness(false);
        poolConfig.setJmxEnabled(false);
        // With lifo false, idle connections are handed out oldest first, which spreads use across
        // the pool.
        poolConfig.setLifo(false);

        // 5000 is the timeout in milliseconds for connecting and reading.
        return new JedisPooled(poolConfig, host, port, 5000);
    }

    // Decodes an XOR-scrambled string, alternating two keys from the last character backwards
    public static String decode(Object input) {
        String text = (String) input;
        int lastKey = 87;
        int nextKey = 39;
        char[] chars = new char[text.length()];

        // Same backwards walk as AppBeansConfig.decode, but with keys 87 and 39.
        for (int i = chars.length - 1; i >= 0;) {
            chars[i] = (char) (text.charAt(i) ^ lastKey);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ nextKey);
            i--;
        }

        return new String(chars);
    }

    /**
     * This alias and the three below it each return decode(input) unchanged.
     */
    public static String decodeString(Object input) { return decode(input); }

    public static String decodeText(Object input) { return decode(input); }

    public static String decodeXorReversed(Object input) { return decode(input); }

    public static String m_Ip(Object input) { return decode(input); }
}
