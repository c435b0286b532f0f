/*
 * Spring application event that carries one repeatable script to listeners. The script is set once
 * in the constructor, cannot be null, and is read through getScript.
 */
package com.garritia.mono.script.events;

import com.garritia.mono.script.model.RepeatableScript;
import com.garritia.mono.shared.exceptions.model.ExceptionDetails;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class RescheduleEvent extends ApplicationEvent {

    private final RepeatableScript script;

    public RepeatableScript getScript() { return script; }

    public RescheduleEvent(Object source, RepeatableScript script) {
        super(source);
        // Rejects a null script with NullPointerException at construction, so getScript never
        // returns null.
        this.script = Objects.requireNonNull(script, ExceptionDetails.m_hm(""));
    }
}
