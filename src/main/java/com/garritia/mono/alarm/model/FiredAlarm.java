/*
 * Maps a fired alarm onto an InfluxDB point of the fired_alarm measurement. The tag columns
 * identify the node, space, project, group, part, alarm and type. The plain columns carry status,
 * values, off and acknowledge times, who acknowledged or forced it off, and the comment. Because
 * onTime is the point's timestamp, writing the same tags and time again replaces the stored
 * fields. That replacement is how later off, acknowledge, comment and forced-off changes update
 * one alarm occurrence.
 */
package com.garritia.mono.alarm.model;

import com.garritia.mono.shared.model.SpaceData;

import java.time.Instant;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.influxdb.annotation.Column;
import org.influxdb.annotation.Measurement;
import org.influxdb.annotation.TimeColumn;

/**
 * A fired alarm as kept in InfluxDB: one point per alarm, type and on time, rewritten when the alarm
 * goes off, is acknowledged, commented or forced off.
 */
@Getter
@Setter
@NoArgsConstructor
@Measurement(name = "fired_alarm")
public class FiredAlarm extends SpaceData {

    /**
     * Tag columns are indexed strings used to select points; changing one creates a different
     * series instead of updating the existing point.
     */
    @Column(name = "node_id", tag = true)
    private String nodeId;

    @Column(name = "space_id", tag = true)
    private String spaceId;

    @Column(tag = true)
    private String space;

    @Column(name = "project_id", tag = true)
    private String projectId;

    @Column(tag = true)
    private String project;

    @Column(name = "group_id", tag = true)
    private String groupId;

    @Column(name = "group", tag = true)
    private String group;

    @Column(tag = true)
    private String part;

    @Column(name = "alarm_id", tag = true)
    private String alarmId;

    @Column(name = "name", tag = true)
    private String name;

    @Column(name = "fired_alarm_type", tag = true)
    private String firedAlarmType;

    @Column
    private String dsc;

    /**
     * Stored as plain fields, not tags, so they can change on rewrite without altering the series
     * identity.
     */
    @Column
    private String status;

    @Column(name = "status_value")
    private Boolean statusValue;

    @Column(name = "on_value")
    private Double onValue;

    @Column(name = "on_value_b")
    private Double onValueB;

    @Column(name = "off_value")
    private Double offValue;

    @Column(name = "off_value_b")
    private Double offValueB;

    /**
     * Off and acknowledge times stay null until those events happen.
     */
    @Column(name = "off_time")
    private Instant offTime;

    @Column(name = "ack_time")
    private Instant acknowledgeTime;

    @Column
    private String acknowledger;

    @Column(name = "forced_off")
    private Boolean forcedOff;

    @Column(name = "forced_off_by")
    private String forcedOffBy;

    @Column
    private String comment;

    /**
     * Point timestamp; the on time is both the time column and part of what identifies the
     * occurrence.
     */
    @TimeColumn
    @Column(name = "time")
    private Instant onTime;
}
