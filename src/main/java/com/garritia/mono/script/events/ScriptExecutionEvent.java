/*
 * Spring application event that carries a non-null RepeatableScript to listeners through
 * getScript. Spring routes events by class, so listeners can subscribe to this event apart from
 * ScriptCompletionEvent.
 */
package com.garritia.mono.script.events;

import com.garritia.mono.project.model.ConnectionClone;
import com.garritia.mono.script.model.RepeatableScript;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class ScriptExecutionEvent extends ApplicationEvent {

    private final RepeatableScript script;

    public RepeatableScript getScript() {
        return script;
    }

    public ScriptExecutionEvent(
            Object source,
            RepeatableScript script
    ) {
        super(source);
        // A null script fails construction with a NullPointerException whose message comes from
        // the decode call.
        this.script = Objects.requireNonNull(
                script, ConnectionClone.decode(""));
    }
}
