/*
 * Spring application event that carries one space to listeners. The space is fixed at
 * construction, cannot be null, and is read through getSpace.
 */
package com.garritia.mono.space.events;

import com.garritia.mono.settings.restcontrollers.IpFilterSettingsController;
import com.garritia.mono.space.model.Space;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class SpaceDeleteEvent extends ApplicationEvent {

    private final Space space;

    public Space getSpace() { return space; }

    public SpaceDeleteEvent(Object source, Space space) {
        super(source);
        // Rejects a null space with NullPointerException at construction, so listeners can use
        // getSpace without checking for null.
        this.space = Objects.requireNonNull(space, IpFilterSettingsController.m_hm(""));
    }

}
