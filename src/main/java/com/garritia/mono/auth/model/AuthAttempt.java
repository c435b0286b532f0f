/*
 * Maps one auth event to an InfluxDB point. Username, ip and node id are stored as tags,
 * is_successful and msg as fields, and date as the point's time. The four-argument constructor is
 * the path used when recording events.
 */
package com.garritia.mono.auth.model;

import com.garritia.mono.shared.model.Data;

import java.time.Instant;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.influxdb.annotation.Column;
import org.influxdb.annotation.Measurement;
import org.influxdb.annotation.TimeColumn;

/**
 * One login, logout or failed login of a user from an address, logged to InfluxDB.
 */
@Getter
@Setter
@NoArgsConstructor
@Measurement(name = "auth_log", database = "garritia", retentionPolicy = "auth_log_rp")
public class AuthAttempt extends Data {

    /**
     * Tags are indexed in InfluxDB, so filtering by username, ip or node is done on indexed
     * values.
     */
    @Column(tag = true)
    private String username;

    @Column(tag = true)
    private String ip;

    @Column(name = "is_successful")
    private Boolean isSuccessful;

    @Column
    private String msg;

    @Column(name = "node_id", tag = true)
    private String nodeId;

    @TimeColumn
    @Column(name = "time")
    private Instant date;

    /**
     * Stamps the point with the current instant. nodeId is not set here, so it stays null unless
     * setNodeId is called before the point is written.
     */
    public AuthAttempt(String username, String ip, Boolean isSuccessful, String msg) {
        this.username = username;
        this.ip = ip;
        this.isSuccessful = isSuccessful;
        this.msg = msg;
        this.date = Instant.now();
    }
}
