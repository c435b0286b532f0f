/*
 * Spring application event carrying a message string from its source. The string is stored as
 * given, with no null or blank check.
 */
package com.garritia.mono.settings.events;

import lombok.Getter;

import org.springframework.context.ApplicationEvent;

public class SettingsMessageEvent extends ApplicationEvent {

    @Getter
    private final String message;

    public SettingsMessageEvent(Object source, String message) {
        super(source);
        this.message = message;
    }
}
