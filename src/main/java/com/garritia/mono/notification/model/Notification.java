/*
 * Message pushed to clients: a required NotificationType, a data object that may be null, and a
 * timestamp in milliseconds; there are no setters. The three static helpers each pass their input
 * straight to MailFilter.decode.
 */
package com.garritia.mono.notification.model;

import com.garritia.mono.mail.model.MailFilter;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.project.model.ProjectStatus;

import java.util.Objects;

public class Notification {

    public long getTime() {
        return time;
    }

    private NotificationType type;

    private Object data;

    private long time;

    /**
     * Leaves type and data null and time at 0, so this is the only way to get a Notification
     * without a type.
     */
    protected Notification () {}

    public Object getData() {
        return data;
    }

    public Notification(NotificationType type, Object data, long time) {
        Objects.requireNonNull(type, ProjectStatus.decodeString(""));
        this.type = type;
        this.data = data;
        this.time = time;

    }

    /**
     * Stamps the notification with System.currentTimeMillis() at construction.
     */
    public Notification(NotificationType type, Object data) {
        this(type, data, System.currentTimeMillis());

    }

    public NotificationType getType() {
        return type;
    }

    public static String decodeString(Object input) {
        return MailFilter.decode(input);
    }

    public static String m_sea(Object input) {
        return MailFilter.decode(input);
    }

    public static String unscrambleText(Object input) {
        return MailFilter.decode(input);
    }
}
