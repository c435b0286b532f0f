/*
 * Serializable snapshot a node reports about itself, built with the Builder class. It includes
 * cluster and node ids, address and URL, leader flag, the database, Influx, Redis and file store
 * settings, JVM and OS details, active profiles and the app version. Serializable is needed
 * because this object is returned to other nodes over cluster RPC. The static helpers all forward
 * to LeadershipStatus.unscramble.
 */
package com.garritia.mono.cluster.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * What one node tells the others about itself: identity, leader flag and the addresses of the services it uses.
 */
@Getter
@Setter
@Builder(builderClassName = "Builder")
@NoArgsConstructor
@AllArgsConstructor
public class ClusterNodeInfo implements Serializable {
    private String clusterName;
    private String nodeId;
    private String host;
    private Integer port;
    private String appUrl;
    /**
     * A boxed Boolean, so it may be null when a builder does not set it.
     */
    private Boolean isLeader;
    private String dbUrl;
    private String influxUrl;
    private String influxDatabase;
    private String redisHost;
    private Integer redisPort;
    private String filesPath;
    private String javaHome;
    private String workingDirectory;
    private String jvmVersion;
    private String osName;
    private String[] activeProfiles;
    private String appVersion;
    /**
     * A primitive, so it defaults to false when a builder or the no-arg constructor does not set
     * it.
     */
    private boolean clusterEnabled;

    /**
     * These four helpers are interchangeable: each returns LeadershipStatus.unscramble of its
     * argument.
     */
    public static String decode(Object input) { return LeadershipStatus.unscramble(input); }
    public static String decodeString(Object input) { return LeadershipStatus.unscramble(input); }
    public static String m_zFa(Object input) { return LeadershipStatus.unscramble(input); }
    public static String unscramble(Object input) { return LeadershipStatus.unscramble(input); }
}
