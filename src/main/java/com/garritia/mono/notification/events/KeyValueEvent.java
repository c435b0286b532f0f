/*
 * Spring application event carrying one string key and one string value alongside its source;
 * neither string is checked, so either may be null.
 */
package com.garritia.mono.notification.events;

import org.springframework.context.ApplicationEvent;

public class KeyValueEvent extends ApplicationEvent {

    public String getValue() {
        return value;
    }

    private final String value;

    private final String key;

    public String getKey() {
        return key;
    }

    public KeyValueEvent(Object source, String key, String value) {
        super(source);
        this.key = key;
        this.value = value;
    }
}
