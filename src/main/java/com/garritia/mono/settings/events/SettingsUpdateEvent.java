/*
 * A Spring event with no fields of its own, distinguished from other events only by its type.
 */
package com.garritia.mono.settings.events;

import org.springframework.context.ApplicationEvent;

public class SettingsUpdateEvent extends ApplicationEvent {

    public SettingsUpdateEvent(Object source) {
        super(source);
    }
}
