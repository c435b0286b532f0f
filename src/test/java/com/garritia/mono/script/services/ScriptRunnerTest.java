/*
 * Checks that ScriptRunner's private toJavaValue turns a JavaScript Date from a GraalVM polyglot
 * context into a java.util.Date with the same millisecond value.
 */
package com.garritia.mono.script.services;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;

import java.lang.reflect.Method;
import java.util.Date;

import org.graalvm.polyglot.Context;
import org.graalvm.polyglot.Value;
import org.junit.jupiter.api.Test;

/**
 * A script whose result is a date gives back that date.
 */
class ScriptRunnerTest {

    @Test
    void aDateResultComesBackAsADate() throws Exception {
        // toJavaValue is private, so it is reached by reflection, with a mocked ScriptRunner as
        // the receiver object.
        Method toJavaValue = ScriptRunner.class.getDeclaredMethod("toJavaValue", Value.class);
        toJavaValue.setAccessible(true);
        try (Context context = Context.create("js")) {
            // 86400000 ms is exactly one day after the epoch; the same millisecond count must come
            // back as a Date.
            Object result = toJavaValue.invoke(mock(ScriptRunner.class), context.eval("js", "new Date(86400000)"));

            assertThat(result).isEqualTo(new Date(86_400_000L));
        }
    }
}
