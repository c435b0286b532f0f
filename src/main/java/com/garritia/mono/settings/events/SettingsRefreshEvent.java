/*
 * A payload-free Spring event, so listeners respond only to its type and source.
 */
package com.garritia.mono.settings.events;

import org.springframework.context.ApplicationEvent;

public class SettingsRefreshEvent extends ApplicationEvent {

    public SettingsRefreshEvent(Object source) {
        super(source);
    }
}
