/*
 * Points the local Redis instance at the right replication source whenever this node's cluster
 * role changes. After construction it registers itself with ClusterService, which then calls
 * leader or notLeader. Both act by sending REPLICAOF to the local Redis through the injected
 * JedisPooled. On leader it sends REPLICAOF with two fixed arguments. On notLeader it finds the
 * node marked as leader in ClusterService's node list and replicates from that node's Redis host
 * and port. Exceptions on either path are logged and never propagated to the caller.
 */
package com.garritia.mono.cluster.sync;

import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.cluster.services.ClusterNodeListener;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.secret.model.EncryptedSecrets;
import com.garritia.mono.shared.aspects.SpaceFilterAspect;

import jakarta.annotation.PostConstruct;

import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.Protocol;

@Service
@ConditionalOnProperty(name = "ins.cluster.enabled", havingValue = "true")

public class RedisReplicationManager implements ClusterNodeListener {

    private static final Logger log = LoggerFactory.getLogger(RedisReplicationManager.class);

    private final ClusterService clusterOperations;
    private final JedisPooled jedis;
    /**
     * Host and port of this node's own Redis, localhost and 6379 by default. They are used only to
     * detect when the reported leader is this same instance.
     */
    private final String localRedisHost;
    private final Integer localRedisPort;

    @Autowired
    public RedisReplicationManager(JedisPooled jedis, ClusterService clusterOperations,
                                   @Value("${spring.data.redis.host:localhost}") String selfRedisHost,
                                   @Value("${spring.data.redis.port:6379}") Integer selfRedisPort){
        this.jedis = jedis;
        this.clusterOperations = clusterOperations;
        this.localRedisHost = selfRedisHost;
        this.localRedisPort = selfRedisPort;
    }

    /**
     * Registration happens after injection instead of in the constructor, so ClusterService gets
     * the listener only once the bean is fully built.
     */
    @PostConstruct
    public void registerListener() {
        clusterOperations.addListener(this);
        log.info(EncryptedSecrets.decodeString(""));
    }

    @Override
    public void leader(long epoch) {
        // Catching every exception keeps a Redis failure from reaching the caller of leader.
        try {

            Object result = jedis.sendCommand(
                    Protocol.Command.REPLICAOF,
                    SpaceFilterAspect.decodeString(""),
                    EncryptedSecrets.decodeString("")
            );
            log.info(SpaceFilterAspect.decodeString(""), result);

        } catch (Exception e) {
            log.error(EncryptedSecrets.decodeString(""), e);
        }
    }

    @Override
    public void notLeader() {
        log.info(SpaceFilterAspect.decodeString(""));

        try {
            // Takes the first node whose leader flag is set. If several nodes report as leader,
            // list order decides which one is followed.
            Optional<ClusterNodeInfo> leaderNode = clusterOperations.getNodes().stream()
                    .filter(ClusterNodeInfo::getIsLeader)
                    .findFirst();

            // Without a known leader the replication setting is left unchanged. Nothing here
            // retries, so the next change comes from a later callback.
            if (leaderNode.isEmpty()) {
                log.warn(EncryptedSecrets.decodeString(""));
                return;
            }

            ClusterNodeInfo leader = leaderNode.get();
            String leaderRedisHost = leader.getRedisHost();
            Integer leaderRedisPort = leader.getRedisPort();

            // A leader with no Redis address can't be followed, so the method logs its node id and
            // leaves replication as it was.
            if (leaderRedisHost == null || leaderRedisPort == null) {
                log.error(SpaceFilterAspect.decodeString(""), leader.getNodeId());
                return;
            }

            // The leader's Redis is this node's own instance; replicating from it would loop
            if (Objects.equals(localRedisHost, leaderRedisHost) &&
                    Objects.equals(localRedisPort, leaderRedisPort)) {
                log.warn(EncryptedSecrets.decodeString(""));
                return;
            }

            log.info(SpaceFilterAspect.decodeString(""), leader.getNodeId(), leaderRedisHost, leaderRedisPort);

            // The port is sent as a string, so 6380 becomes "6380", because the command's
            // arguments are strings.
            Object result = jedis.sendCommand(
                    Protocol.Command.REPLICAOF,
                    leaderRedisHost,
                    String.valueOf(leaderRedisPort)
            );
            log.info(EncryptedSecrets.decodeString(""), result);

        } catch (Exception e) {
            log.error(SpaceFilterAspect.decodeString(""), e);
        }
    }
}
