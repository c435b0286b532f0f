/*
 * Spring application event announcing an SMS settings change, with a provider string for
 * listeners.
 */
package com.garritia.mono.settings.events;

import org.springframework.context.ApplicationEvent;

public class SmsSettingsChangedEvent extends ApplicationEvent {

    private final String provider;

    public String getProvider() {
        return provider;
    }

    public SmsSettingsChangedEvent(Object source, String provider) {
        super(source);
        // The provider is stored without any check, so a null value is passed on to listeners as
        // it is.
        this.provider = provider;
    }
}
