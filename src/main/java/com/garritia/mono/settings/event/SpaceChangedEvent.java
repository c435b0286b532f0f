/*
 * A Spring application event with no payload beyond its source, so listeners react to its type
 * alone.
 */
package com.garritia.mono.settings.event;

import org.springframework.context.ApplicationEvent;

/**
 * Published when the mail settings of the active space are removed with the space.
 */
public class SpaceChangedEvent extends ApplicationEvent {

    public SpaceChangedEvent(Object source) {
        super(source);
    }
}
