/*
 * Spring application event announcing an OTP SMS settings change; it carries only its source.
 */
package com.garritia.mono.settings.events;

import org.springframework.context.ApplicationEvent;

public class OtpSmsSettingsChangedEvent extends ApplicationEvent {

    public OtpSmsSettingsChangedEvent(Object source) {
        super(source);
    }
}
