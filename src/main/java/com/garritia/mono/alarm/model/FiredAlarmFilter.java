/*
 * Carries optional criteria of a fired alarm search: project, group, a set of alarm ids, part,
 * name, status, acknowledger, and pairs of dates for the on, off and acknowledge times. Date
 * fields are bound from request text in the pattern yyyy-MM-dd HH:mm:ss.
 */
package com.garritia.mono.alarm.model;

import com.garritia.mono.alarm.enums.AlarmStatus;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * Filter of the fired alarm pages; a field left empty does not filter.
 */
@Getter
@Setter
public class FiredAlarmFilter {

    private String projectId;

    private String groupId;

    /**
     * Several alarm ids can be given at once; null applies no id condition.
     */
    private String[] alarmIds;

    private String part;

    private String name;

    private AlarmStatus status;

    private String acknowledger;

    /**
     * Spring parses the request text with this pattern, so the seconds must be present.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date onDateSt;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date onDateEn;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date offDateSt;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date offDateEn;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date ackDateSt;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date ackDateEn;
}
