/*
 * Carries optional alarm search criteria, read by AlarmRepository.findAlarmsByFilter, where each
 * null field drops its condition.
 */
package com.garritia.mono.alarm.model;

import com.garritia.mono.mail.model.MailFilter;

import lombok.Getter;
import lombok.Setter;

/**
 * Filter of the alarm pages; a field left empty does not filter.
 */
@Getter
@Setter
public class AlarmFilter {

    private String projectId;

    private String groupId;

    private String name;

    private String part;

    private Boolean isActive;

    /**
     * Hands the input to MailFilter.decode and returns that result unchanged.
     */
    public static String decode(Object input) {
        return MailFilter.decode(input);
    }
}
