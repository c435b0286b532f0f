// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.TaskCompletion;

public class CommandTaskResult {
    public final TaskCompletion summary;
    public final Iterable<CommandPointResult> results;

    public CommandTaskResult(TaskCompletion summary, Iterable<CommandPointResult> results) {
        this.summary = summary;
        this.results = results;
    }
}
