/*
 * Gathers a snapshot of this node's settings into a ClusterNodeInfo builder. The cluster id, node
 * id and leader flag come from the caller, addresses and ports from Spring properties, and the
 * InfluxDB URL and database from InfluxDBProperties. JVM details come from system properties,
 * along with the active profiles and the application version. Property keys are produced by
 * decodeString helpers on other classes. Everything is read again on every call, and the builder
 * is returned unbuilt; the single-node service finishes it with build().
 */
package com.garritia.mono.cluster.services;

import com.garritia.mono.AppVersion;
import com.garritia.mono.cluster.model.ClusterNodeInfo;
import com.garritia.mono.config.InfluxDBProperties;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;
import com.garritia.mono.mail.sending.MailerProvider;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

@Service
public class ClusterNodeInfoProvider {

    private final Environment environment;
    private final AppVersion versionProvider;
    private final InfluxDBProperties influxProperties;

    @Autowired
    public ClusterNodeInfoProvider(Environment environment,
                                   AppVersion versionProvider,
                                   InfluxDBProperties influxProperties) {
        this.environment = environment;
        this.versionProvider = versionProvider;
        this.influxProperties = influxProperties;
    }

    public ClusterNodeInfo.Builder buildNodeInfo(String clusterId,
                                                 String nodeId,
                                                 boolean isLeader) {
        // A missing property or system property comes through as null rather than failing, since
        // Environment.getProperty and System.getProperty return null for an absent key.
        return ClusterNodeInfo.builder()
                .clusterName(clusterId)
                .nodeId(nodeId)
                .appUrl(environment.getProperty(MailerProvider.decodeString("")))
                .isLeader(isLeader)
                .dbUrl(environment.getProperty(ColumnMetadata.decodeString("")))
                .influxUrl(influxProperties.getUrl())
                .influxDatabase(influxProperties.getDatabase())
                .redisHost(environment.getProperty(MailerProvider.decodeString("")))
                .redisPort(environment.getProperty(ColumnMetadata.decodeString(""), Integer.class))
                .filesPath(environment.getProperty(""))
                .javaHome(System.getProperty(MailerProvider.decodeString("")))
                .workingDirectory(System.getProperty(ColumnMetadata.decodeString("")))
                .jvmVersion(System.getProperty(MailerProvider.decodeString("")))
                .osName(System.getProperty(ColumnMetadata.decodeString("")))
                .activeProfiles(environment.getActiveProfiles())
                .appVersion(versionProvider.getVersion())
                .clusterEnabled(Boolean.TRUE.equals(environment.getProperty(
                        MailerProvider.decodeString(""), Boolean.class)))
                ;
    }

    // Decodes an encoded string by XOR-ing its characters, from the last one backwards, with two alternating keys
    public static String decodeString(Object encoded) {
        // The cast throws ClassCastException for a non-String argument, and a null argument fails
        // on length().
        String source = (String) encoded;
        char[] chars = new char[source.length()];
        int index = source.length() - 1;
        // Two positions are handled per pass from the end. For length 3 the keys go 5 at index 2,
        // 36 at index 1 and 5 at index 0, and the break stops odd lengths cleanly.
        while (index >= 0) {
            chars[index] = (char) (source.charAt(index) ^ 5);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (source.charAt(index) ^ 36);
            index--;
        }
        return new String(chars);
    }

    /**
     * Returns exactly what decodeString returns for the same input.
     */
    public static String decode(Object input) { return decodeString(input); }
}
