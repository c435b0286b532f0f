package com.garritia.mono.flyway;

import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.exceptions.JedisConnectionException;
import redis.clients.jedis.params.ScanParams;

/**
 * The migration fails when Redis cannot be reached, so it is not recorded as applied and runs again.
 */
class V261RevokeAllExistingAuthTokensTest {

    @Test
    void migrateFailsWhenRedisIsUnreachable() {
        JedisPooled jedis = mock(JedisPooled.class);
        when(jedis.scan(any(String.class), any(ScanParams.class))).thenThrow(new JedisConnectionException("refused"));

        assertThatThrownBy(() -> new V261__revoke_all_existing_auth_tokens(jedis).migrate(null))
                .isInstanceOf(JedisConnectionException.class);
    }
}
