/*
 * Spring application event announcing a mail settings change; it carries only its source.
 */
package com.garritia.mono.settings.events;

import org.springframework.context.ApplicationEvent;

public class MailSettingsChangedEvent extends ApplicationEvent {

    public MailSettingsChangedEvent(Object source) {
        super(source);
    }
}
