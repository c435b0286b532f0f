/*
 * Event published when a (subject, space) pair loses its last session; the constructor takes the
 * space name before the subject id, the same order as SubscriptionAddedEvent.
 */
package com.garritia.mono.notification.events;

import com.garritia.mono.MonoApplication;
import com.garritia.mono.log.model.LogEntryList;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class SubscriptionRemovedEvent extends ApplicationEvent {
    public String getSpaceName() {
        return spaceName;
    }

    private final String spaceName;

    public SubscriptionRemovedEvent(Object source, String spaceName, String subjectId) {
        super(source);
        // A null space name or subject id fails here with NullPointerException.
        this.spaceName = Objects.requireNonNull(spaceName, MonoApplication.decodeStartupText(""));
        this.subjectId = Objects.requireNonNull(subjectId, LogEntryList.decodeString(""));
    }

    public String getSubjectId() {
        return subjectId;
    }

    private final String subjectId;
}
