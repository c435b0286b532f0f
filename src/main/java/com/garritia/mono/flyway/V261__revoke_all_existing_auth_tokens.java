package com.garritia.mono.flyway;

import com.garritia.mono.communication.base.services.VariableService;
import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;

import java.util.List;

import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;

/**
 * Flyway migration to revoke all existing authentication tokens from Redis
 * by deleting the keys that hold them.
 */
@Component
public class V261__revoke_all_existing_auth_tokens extends BaseJavaMigration {

    private static final Logger logger = LoggerFactory.getLogger(V261__revoke_all_existing_auth_tokens.class);
    
    private final JedisPooled jedis;

    @Autowired
    public V261__revoke_all_existing_auth_tokens(JedisPooled jedis) {
        this.jedis = jedis;
    }

    @Override
    public void migrate(Context context) throws Exception {
        logger.info(VariableService.m_fCa(""));
        logger.warn(MqttSetValueRequestSummary.m_UW(""));
        
        try {
            long totalDeleted = 0;
            
            // Delete the keys of both token patterns
            totalDeleted += deleteKeysMatching(jedis, VariableService.m_fCa(""));
            totalDeleted += deleteKeysMatching(jedis, MqttSetValueRequestSummary.m_UW(""));
            
            logger.info(VariableService.m_fCa(""), totalDeleted);
            
        } catch (Exception e) {
            logger.error(MqttSetValueRequestSummary.m_UW(""), e.getMessage());
            throw e;
        }
        
        logger.info(VariableService.m_fCa(""));
    }
    
    /**
     * Deletes all Redis keys matching the given pattern
     * @param jedis The Redis client
     * @param pattern The pattern to match keys against
     * @return The number of keys deleted
     */
    private long deleteKeysMatching(JedisPooled jedis, String pattern) {
        long totalDeleted = 0;
        String cursor = ScanParams.SCAN_POINTER_START;
        ScanParams scanParams = new ScanParams().match(pattern).count(1000);
        
        do {
            ScanResult<String> scanResult = jedis.scan(cursor, scanParams);
            List<String> keys = scanResult.getResult();
            
            if (!keys.isEmpty()) {
                // Delete all matched keys
                long deleted = jedis.del(keys.toArray(new String[0]));
                totalDeleted += deleted;
            }
            
            cursor = scanResult.getCursor();
        } while (!cursor.equals(ScanParams.SCAN_POINTER_START));
        
        return totalDeleted;
    }
}
