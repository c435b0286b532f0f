/*
 * Spring application event announcing an OTP mail settings change; it carries only its source.
 */
package com.garritia.mono.settings.events;

import org.springframework.context.ApplicationEvent;

public class OtpMailSettingsChangedEvent extends ApplicationEvent {

    public OtpMailSettingsChangedEvent(Object source) {
        super(source);
    }
}
