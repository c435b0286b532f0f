/*
 * Event published when a (subject, space) pair gains its first session; listeners read the space
 * name and subject id from it.
 */
package com.garritia.mono.notification.events;

import com.garritia.mono.broadcast.restcontrollers.BroadcastController;
import com.garritia.mono.config.SwaggerConfig;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class SubscriptionAddedEvent extends ApplicationEvent {
    private final String spaceName;

    private final String subjectId;

    public SubscriptionAddedEvent(Object source, String spaceName, String subjectId) {
        super(source);
        // Both fields are checked at construction, so a null space name or subject id throws
        // NullPointerException before the event can be published.
        this.spaceName = Objects.requireNonNull(spaceName, BroadcastController.decodeString(""));
        this.subjectId = Objects.requireNonNull(subjectId, SwaggerConfig.decodeString(""));
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getSubjectId() {
        return subjectId;
    }
}
