/*
 * Represents one event-log record mapped to an InfluxDB measurement through annotations. Activity,
 * severity, space, node and project are tag columns, msg is a plain column and time is an Instant
 * column. It inherits from SpaceData and exposes its time to JSON as epoch milliseconds.
 */
package com.garritia.mono.log.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.garritia.mono.shared.model.SpaceData;

import java.time.Instant;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.influxdb.annotation.Column;
import org.influxdb.annotation.Measurement;
import org.influxdb.annotation.TimeColumn;

@Getter
@Setter
@NoArgsConstructor
@Measurement(name = "event_log", database = "garritia", retentionPolicy = "event_log_rp")
public class LogEntry extends SpaceData {

	@Column(tag = true)
	private String activity;

	@Column
	private String msg;

	@Column(name = "severity", tag = true)
	private String logSeverity;

	@Column(tag = true)
	private String space;

	@Column(name = "space_id", tag = true)
	private String spaceId;

	@Column(name = "node_id", tag = true)
	private String nodeId;

	@Column(tag = true)
	private String project;

	@Column(name = "project_id", tag = true)
	private String projectId;

	@TimeColumn
	@Column
	private Instant time;

	/**
	 * Sets only activity, time, msg, severity, projectId and project; space, spaceId and nodeId
	 * stay null until set elsewhere.
	 */
	public LogEntry(String activity, Instant time, String msg, String logSeverity, String projectId, String project) {
		super();
		this.activity = activity;
		this.time = time;
		this.msg = msg;
		this.logSeverity = logSeverity;
		this.projectId = projectId;
		this.project = project;
	}

	/**
	 * Serialised as "time", so Instant.ofEpochSecond(1) becomes 1000; a null time throws
	 * NullPointerException.
	 */
	@JsonGetter("time")
	public Long getTimeEpoch() {
		return this.getTime().toEpochMilli();
	}

}
