/*
 * Spring application event announcing that mail settings were deleted; it carries only its source.
 */
package com.garritia.mono.settings.events;

import org.springframework.context.ApplicationEvent;

public class MailSettingsDeletedEvent extends ApplicationEvent {

    public MailSettingsDeletedEvent(Object source) {
        super(source);
    }
}
