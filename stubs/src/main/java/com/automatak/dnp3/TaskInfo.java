// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.MasterTaskType;
import com.automatak.dnp3.enums.TaskCompletion;

public class TaskInfo {
    public final MasterTaskType type;
    public final TaskCompletion result;
    public final TaskId taskId;

    public TaskInfo(MasterTaskType type, TaskCompletion result, TaskId taskId) {
        this.type = type;
        this.result = result;
        this.taskId = taskId;
    }
}
