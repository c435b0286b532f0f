// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.LinkStatus;
import com.automatak.dnp3.enums.MasterTaskType;

public interface MasterApplication {
    void onStateChange(LinkStatus value);

    void onKeepAliveInitiated();

    void onKeepAliveFailure();

    void onKeepAliveSuccess();

    long getMillisecondsSinceEpoch();

    void onReceiveIIN(IINField iin);

    void onTaskStart(MasterTaskType type, TaskId id);

    void onTaskComplete(TaskInfo info);

    void onOpen();

    void onClose();

    boolean assignClassDuringStartup();

    Iterable<ClassAssignment> getClassAssignments();
}
