/*
 * Spring application event that carries one repeatable script to listeners. The script is set once
 * in the constructor, is never null afterwards, and is read through getScript.
 */
package com.garritia.mono.script.events;

import com.garritia.mono.communication.base.model.VariableIdentity;
import com.garritia.mono.script.model.RepeatableScript;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class CancelEvent extends ApplicationEvent {

    private final RepeatableScript script;

    public RepeatableScript getScript() {
        return script;
    }

    public CancelEvent(Object source, RepeatableScript script) {
        super(source);
        // Rejects a null script with NullPointerException at construction, so listeners never see
        // an event without a script.
        this.script = Objects.requireNonNull(script, VariableIdentity.m_hm(""));
    }
}
