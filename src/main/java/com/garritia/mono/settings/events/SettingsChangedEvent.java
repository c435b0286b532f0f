/*
 * Has the same shape as ClientResetEvent but is a distinct event type. Spring therefore delivers
 * it only to listeners of this type, not to listeners of the other.
 */
package com.garritia.mono.settings.events;

import org.springframework.context.ApplicationEvent;

/**
 * Published when SMS settings change; the sender key names the provider whose cached sender is stale.
 */
public class SettingsChangedEvent extends ApplicationEvent {

    private final String senderKey;

    public SettingsChangedEvent(Object source, String senderKey) {
        super(source);
        this.senderKey = senderKey;
    }

    public String getSenderKey() {
        return senderKey;
    }
}
