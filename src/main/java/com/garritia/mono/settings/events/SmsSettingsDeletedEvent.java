/*
 * Spring application event announcing that SMS settings were deleted, with a provider string for
 * listeners.
 */
package com.garritia.mono.settings.events;

import org.springframework.context.ApplicationEvent;

public class SmsSettingsDeletedEvent extends ApplicationEvent {

    private final String provider;

    public SmsSettingsDeletedEvent(Object source, String provider) {
        super(source);
        // The provider is stored without any check, so getProvider may return null.
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
