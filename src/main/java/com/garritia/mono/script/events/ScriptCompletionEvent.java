/*
 * Spring application event that carries a non-null RepeatableScript from its publisher to
 * listeners, which read it through getScript.
 */
package com.garritia.mono.script.events;

import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.script.model.RepeatableScript;

import java.util.Objects;

import org.springframework.context.ApplicationEvent;

public class ScriptCompletionEvent extends ApplicationEvent {

    private final RepeatableScript script;

    public RepeatableScript getScript() {
        return script;
    }

    public ScriptCompletionEvent(
            Object source,
            RepeatableScript script
    ) {
        super(source);
        // A null script is rejected here with a NullPointerException, so listeners can call
        // getScript without checking for null.
        this.script = Objects.requireNonNull(
                script, LicenseActivationRequest.decode(""));
    }
}
