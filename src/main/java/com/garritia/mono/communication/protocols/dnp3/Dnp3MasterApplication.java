/*
 * Receives master-side callbacks for one DNP3 device. Apart from supplying the clock and an empty
 * startup class setup, the only callback that does work records the latest IIN field per device in
 * the protocol's shared iinFields map.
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

import java.time.Instant;
import java.util.Collections;

class Dnp3MasterApplication implements MasterApplication {

    private final Dnp3Device device;
    final Dnp3Protocol protocol;

    public Dnp3MasterApplication(Dnp3Protocol protocol, Dnp3Device device) {
        this.protocol = protocol;
        this.device = device;
    }

    @Override
    public long getMillisecondsSinceEpoch() {
        // Timestamps the library requests come from the system wall clock, in milliseconds since
        // the epoch.
        return Instant.now().toEpochMilli();
    }

    @Override
    public boolean assignClassDuringStartup() {
        // No class assignment is sent at startup, which is why getClassAssignments can return an
        // empty list.
        return false;
    }

    @Override
    public Iterable<ClassAssignment> getClassAssignments() {
        return Collections.emptyList();
    }

    @Override
    public void onStateChange(LinkStatus status) {

    }

    @Override
    public void onReceiveIIN(IINField iinField) {
        // Each new IIN field replaces the previous one, so the map holds only the most recent
        // value for this device id.
        protocol.iinFields.put(device.getId(), iinField);
    }

    @Override
    public void onTaskStart(MasterTaskType taskType, TaskId taskId) {

    }

    @Override
    public void onTaskComplete(TaskInfo info) {

    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onKeepAliveInitiated() {

    }

    @Override
    public void onKeepAliveSuccess() {

    }

    @Override
    public void onKeepAliveFailure() {

    }
}
