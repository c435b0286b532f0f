/*
 * Spring application event with no payload; listeners react only to its type and source object.
 */
package com.garritia.mono.settings.events;

import org.springframework.context.ApplicationEvent;

public class SettingsUpdatedEvent extends ApplicationEvent {

    public SettingsUpdatedEvent(Object source) {
        super(source);
    }
}
