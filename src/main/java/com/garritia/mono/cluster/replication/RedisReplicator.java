/*
 * Reconfigures the Redis server this node uses, through a pooled Jedis client, as cluster
 * leadership changes. The bean exists only when ins.cluster.redis.replication.enabled is "true",
 * and its constructor passes the finished instance to clusterOperations.m_Ea. leader() sends one
 * raw command to Redis; notLeader() looks up the leader node and sends a raw command carrying that
 * leader's Redis host and port. Exceptions from these steps are caught and logged with this node's
 * own Redis host and port, so neither method throws them to its caller.
 */
package com.garritia.mono.cluster.replication;

import com.garritia.mono.auth.c_OJ;
import com.garritia.mono.auth.services.c_KK;
import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.services.ClusterNodeListener;
import com.garritia.mono.cluster.services.c_L;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.util.SafeEncoder;

@Component
@ConditionalOnProperty(value = "ins.cluster.redis.replication.enabled", havingValue = "true")
public class RedisReplicator implements ClusterNodeListener {
    private final Logger logger = LoggerFactory.getLogger(RedisReplicator.class);

    private final c_L clusterOperations;
    private final c_OJ runAsManager;
    private final JedisPooled jedis;
    private final String redisHost;
    private final Integer redisPort;

    /**
     * Host and port fall back to localhost and 6379 when the spring.data.redis properties are
     * absent.
     */
    public RedisReplicator(c_L clusterOperations,
                           c_OJ runAsManager,
                           JedisPooled jedis,
                           @Value("${spring.data.redis.host:localhost}") String redisHost,
                           @Value("${spring.data.redis.port:6379}") Integer redisPort) {
        this.clusterOperations = clusterOperations;
        this.runAsManager = runAsManager;
        this.jedis = jedis;
        this.redisHost = redisHost;
        this.redisPort = redisPort;

        this.clusterOperations.m_Ea(this);
    }

    @Override
    public void leader() {
        try {
            // The command name and its arguments are strings from m_VEa and m_Te, byte-encoded
            // with SafeEncoder. A failed command is only logged, not retried.
            jedis.sendCommand(() -> SafeEncoder.encode(c_KK.m_VEa("")),
                    SafeEncoder.encode(c_KK.m_VEa("")), SafeEncoder.encode(SpaceFilterAspect.m_Te("")));
            logger.info(c_KK.m_VEa(""), redisHost, redisPort);
        } catch (Exception e) {
            logger.error(SpaceFilterAspect.m_Te(""), redisHost, redisPort, e.getMessage(), e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void notLeader() {
        logger.info(c_KK.m_VEa(""), redisHost, redisPort);
        try {
            // The lookup runs through runAsManager.m_JFa with a supplier and a one-element string
            // array. findFirst keeps the first node whose getIsLeader is true. If the result is
            // not an Optional, the unchecked cast throws ClassCastException, which the catch below
            // logs.
            Optional<ClusterNodeInfo> leader = (Optional<ClusterNodeInfo>) runAsManager.m_JFa(() ->
                    clusterOperations.m_Ia().stream().filter(ClusterNodeInfo::getIsLeader).findFirst(),
                    new String[]{SpaceFilterAspect.m_Te("")});
            if (leader.isPresent()) {
                ClusterNodeInfo leaderInfo = leader.get();
                String nodeUrl = leaderInfo.getHost();
                String leaderRedisHost = leaderInfo.getRedisHost();
                Integer leaderRedisPort = leaderInfo.getRedisPort();

                // A leader that lacks either its Redis host or its Redis port gets no command,
                // only an error log.
                if (leaderRedisHost != null && leaderRedisPort != null) {
                    // Integer.equals compares by value, so port 6379 matches 6379 even when the
                    // two Integer objects differ. A match means the leader reports this node's own
                    // Redis server, and in that case nothing is sent.
                    if (leaderRedisHost.equals(redisHost) && leaderRedisPort.equals(redisPort)) {
                        logger.warn(SpaceFilterAspect.m_Te(""), leaderRedisHost, leaderRedisPort, redisHost, redisPort);
                        logger.error(c_KK.m_VEa(""), redisHost, redisPort,
                                leaderRedisHost, leaderRedisPort);
                    } else {
                        logger.info(SpaceFilterAspect.m_Te(""), leaderInfo.getNodeId(), nodeUrl, redisHost,
                                redisPort, leaderRedisHost, leaderRedisPort);
                        // The port goes out as decimal text, so 6380 is sent as "6380", after the
                        // leader's host.
                        jedis.sendCommand(() -> SafeEncoder.encode(SpaceFilterAspect.m_Te("")),
                                SafeEncoder.encode(leaderRedisHost), SafeEncoder.encode(String.valueOf(leaderRedisPort)));

                        logger.info(c_KK.m_VEa(""),
                                redisHost, redisPort, leaderRedisHost, leaderRedisPort);
                    }
                } else {
                    logger.error(c_KK.m_VEa(""), leaderInfo.getNodeId(), nodeUrl, redisHost, redisPort);
                }
            } else {
                // No node is marked as leader, so only a warning is logged and Redis is left as it
                // is.
                logger.warn(SpaceFilterAspect.m_Te(""), redisHost, redisPort);
            }
        } catch (Exception e) {
            logger.error(c_KK.m_VEa(""), redisHost, redisPort, e.getMessage(), e);
        }
    }
}
