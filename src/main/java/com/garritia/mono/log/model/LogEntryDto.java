/*
 * Flat copy of a LogEntry that carries the time as a java.util.Date and leaves out the space and
 * node fields.
 */
package com.garritia.mono.log.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LogEntryDto {

	private String project;

	private String activity;

	private Date dttm;

	private String projectId;

	private String msg;

	private String logSeverity;

	/**
	 * Copies six fields; the Instant becomes a Date with the same millisecond value, so a null
	 * time throws NullPointerException.
	 */
	public static LogEntryDto from(LogEntry logEntry) {
		LogEntryDto logEntryDto = new LogEntryDto();
		logEntryDto.setProjectId(logEntry.getProjectId());
		logEntryDto.setProject(logEntry.getProject());
		logEntryDto.setActivity(logEntry.getActivity());
		logEntryDto.setLogSeverity(logEntry.getLogSeverity());
		logEntryDto.setMsg(logEntry.getMsg());
		logEntryDto.setDttm(new Date(logEntry.getTime().toEpochMilli()));
		return logEntryDto;
	}

    /**
     * Passes input straight to BaseInfluxRepository.decodeString and returns its result.
     */
    public static String m_hm(Object input) { return BaseInfluxRepository.decodeString(input); }
}
