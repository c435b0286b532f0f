/*
 * Turns a FiredAlarm point into the shape handed to clients, scripts and senders. The DTO drops
 * the node and space tags and turns each Instant into a java.util.Date, keeping null as null. The
 * static helpers only forward to MailFilter.decode.
 */
package com.garritia.mono.alarm.model;

import com.garritia.mono.mail.model.MailFilter;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A fired alarm as the clients, scripts and senders see it.
 */
@Getter
@Setter
@NoArgsConstructor
public class FiredAlarmDto {

    private String projectId;

    private String project;

    private String groupId;

    private String group;

    private String part;

    private String alarmId;

    private String name;

    private String dsc;

    private String firedAlarmType;

    private String status;

    private Boolean statusValue;

    private Double onValue;

    private Double onValueB;

    private Double offValue;

    private Double offValueB;

    /**
     * Dates rather than Instants, filled from the point's Instants by the constructor.
     */
    private Date onTime;

    private Date offTime;

    private Date acknowledgeTime;

    private String acknowledger;

    private Boolean forcedOff;

    private String forcedOffBy;

    private String comment;

    /**
     * Copies every shared field one to one; the node id, space id and space of the point are not
     * carried over.
     */
    public FiredAlarmDto(FiredAlarm firedAlarm) {
        this.projectId = firedAlarm.getProjectId();
        this.project = firedAlarm.getProject();
        this.groupId = firedAlarm.getGroupId();
        this.group = firedAlarm.getGroup();
        this.part = firedAlarm.getPart();
        this.alarmId = firedAlarm.getAlarmId();
        this.name = firedAlarm.getName();
        this.dsc = firedAlarm.getDsc();
        this.firedAlarmType = firedAlarm.getFiredAlarmType();
        this.status = firedAlarm.getStatus();
        this.statusValue = firedAlarm.getStatusValue();
        this.onValue = firedAlarm.getOnValue();
        this.onValueB = firedAlarm.getOnValueB();
        this.offValue = firedAlarm.getOffValue();
        this.offValueB = firedAlarm.getOffValueB();
        // Date.from rejects null, so each time is guarded; an alarm that has not gone off or been
        // acknowledged keeps a null offTime or acknowledgeTime.
        this.onTime = firedAlarm.getOnTime() == null ? null : Date.from(firedAlarm.getOnTime());
        this.offTime = firedAlarm.getOffTime() == null ? null : Date.from(firedAlarm.getOffTime());
        this.acknowledgeTime = firedAlarm.getAcknowledgeTime() == null ? null : Date.from(firedAlarm.getAcknowledgeTime());
        this.acknowledger = firedAlarm.getAcknowledger();
        this.forcedOff = firedAlarm.getForcedOff();
        this.forcedOffBy = firedAlarm.getForcedOffBy();
        this.comment = firedAlarm.getComment();
    }
    /**
     * Each of these one-line static methods hands its input to MailFilter.decode and returns that
     * result.
     */
    public static String decode(Object input) { return MailFilter.decode(input); }
    public static String decodeString(Object input) { return MailFilter.decode(input); }
    public static String decodeText(Object input) { return MailFilter.decode(input); }
    public static String getMessageFormat(Object input) { return MailFilter.decode(input); }
    public static String m_VKa(Object input) { return MailFilter.decode(input); }
    public static String unscrambleValue(Object input) { return MailFilter.decode(input); }
}
