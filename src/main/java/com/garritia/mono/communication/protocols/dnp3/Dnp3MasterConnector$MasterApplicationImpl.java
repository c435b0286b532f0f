/*
 * Implements the master application callbacks for one DNP3 device. Most callbacks do nothing; the
 * one that keeps data is the IIN handler, which files each received IIN under the device id in the
 * connector's l_2. It also supplies wall-clock time and an empty class-assignment list to the
 * stack.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.ClassAssignment;
import com.automatak.dnp3.IINField;
import com.automatak.dnp3.MasterApplication;
import com.automatak.dnp3.TaskId;
import com.automatak.dnp3.TaskInfo;
import com.automatak.dnp3.enums.LinkStatus;
import com.automatak.dnp3.enums.MasterTaskType;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import lombok.RequiredArgsConstructor;

import java.time.Instant;
import java.util.Collections;

@RequiredArgsConstructor
class Dnp3MasterConnector$MasterApplicationImpl implements MasterApplication {
    /**
     * Shared owning connector; its l_2 store receives the IIN bits reported by this device.
     */
    final c_hia connector;
    private final Dnp3Device device;

    public void onClose() {
    }

    public void onOpen() {
    }

    public boolean assignClassDuringStartup() {
        // Returning false, together with the empty list from getClassAssignments, means the master
        // asks for no class assignment at startup.
        return false;
    }

    public void onKeepAliveSuccess() {
    }

    public void onReceiveIIN(IINField iin) {
        // Keyed by device id, so each device keeps its own IIN entry in the shared store.
        this.connector.l_2.put(this.device.getId(), iin);
    }

    public void onTaskComplete(TaskInfo info) {
    }

    public void onKeepAliveFailure() {
    }

    public void onKeepAliveInitiated() {
    }

    /**
     * Milliseconds since the Unix epoch from the system clock, used by the stack as the master's
     * current time.
     */
    public long getMillisecondsSinceEpoch() {
        return Instant.now().toEpochMilli();
    }

    public void onStateChange(LinkStatus state) {
    }

    public Iterable<ClassAssignment> getClassAssignments() {
        return Collections.emptyList();
    }

    public void onTaskStart(MasterTaskType type, TaskId id) {
    }
}
