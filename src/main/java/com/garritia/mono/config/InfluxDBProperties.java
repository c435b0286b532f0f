/*
 * Binds InfluxDB connection and write settings from configuration and validates them at startup.
 * With prefix "" the keys are read at the top level of the property source rather than under a
 * namespace. A nested Batching object carries the settings for batched point writes, and the
 * static helpers forward to BrokerProperties.decodeString.
 */
package com.garritia.mono.config;

import jakarta.validation.constraints.NotBlank;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@Validated
@ConfigurationProperties(prefix = "")
public class InfluxDBProperties {

    @NotBlank
    private String url;

    private String cluster;

    @NotBlank
    private String database;

    /**
     * Fields whose keys are absent keep these initial values. The numbers carry no unit in this
     * class, so the unit depends on the code that reads them.
     */
    private int writeTimeout = 10;

    private String retentionPolicy;

    private String username;

    private int actions = 10000;

    private String password;

    private int connectTimeout = 10;

    /**
     * This is separate from Batching.flushDuration: this top-level int defaults to 250, while the
     * nested long defaults to 1000, and each is bound under its own key.
     */
    private int flushDuration = 250;

    /**
     * gzip and relay default to false when unset.
     */
    private boolean gzip;

    private int bufferLimit = 50000;

    private boolean relay;

    private int readTimeout = 30;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public boolean isRelay() {
        return relay;
    }

    public int getActions() {
        return actions;
    }

    public String getUrl() {
        return url;
    }

    public void setActions(int actions) {
        this.actions = actions;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public boolean isGzip() {
        return gzip;
    }

    public void setBufferLimit(int bufferLimit) {
        this.bufferLimit = bufferLimit;
    }

    public void setFlushDuration(int flushDuration) {
        this.flushDuration = flushDuration;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getFlushDuration() {
        return flushDuration;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setRelay(boolean relay) {
        this.relay = relay;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public String getPassword() {
        return password;
    }

    public String getRetentionPolicy() {
        return retentionPolicy;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDatabase() {
        return database;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRetentionPolicy(String retentionPolicy) {
        this.retentionPolicy = retentionPolicy;
    }

    public String getUsername() {
        return username;
    }

    public int getBufferLimit() {
        return bufferLimit;
    }

    /**
     * The field is final and has no setter, so binding fills this same instance through the
     * Batching setters instead of replacing it.
     */
    private final Batching batching = new Batching();

    public Batching getBatching() {
        return batching;
    }

    /**
     * Batched writes of points (see PointBatchManager): points per write, points kept at most, flush period in ms.
     */
    public static class Batching {

        /**
         * With these defaults, maxPoints equals 100 full batches: 100000 / 1000 = 100.
         */
        private int batchSize = 1000;

        private int maxPoints = 100000;

        private long flushDuration = 1000;

        public int getBatchSize() {
            return batchSize;
        }

        public void setBatchSize(int batchSize) {
            this.batchSize = batchSize;
        }

        public int getMaxPoints() {
            return maxPoints;
        }

        public void setMaxPoints(int maxPoints) {
            this.maxPoints = maxPoints;
        }

        public long getFlushDuration() {
            return flushDuration;
        }

        public void setFlushDuration(long flushDuration) {
            this.flushDuration = flushDuration;
        }
    }

    /**
     * All three helpers return exactly what BrokerProperties.decodeString returns for the same
     * input.
     */
    public static String decode(Object input) { return BrokerProperties.decodeString(input); }

    public static String decodeString(Object input) { return BrokerProperties.decodeString(input); }

    public static String unscramble(Object input) { return BrokerProperties.decodeString(input); }
}
