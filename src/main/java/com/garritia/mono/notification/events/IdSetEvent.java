/*
 * Spring application event carrying a set of client ids alongside its source.
 */
package com.garritia.mono.notification.events;

import java.util.Set;

import org.springframework.context.ApplicationEvent;

/**
 * Published with the ids of the SSE clients that were removed from the event bus.
 */
public class IdSetEvent extends ApplicationEvent {

    private final Set<String> ids;

    public IdSetEvent(Object source, Set<String> ids) {
        super(source);
        // The set is kept as given, so a caller that changes it afterwards changes what listeners
        // see.
        this.ids = ids;
    }

    public Set<String> getIds() {
        return ids;
    }
}
