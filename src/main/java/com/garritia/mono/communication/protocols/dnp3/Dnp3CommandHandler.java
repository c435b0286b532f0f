/*
 * Answers a DNP3 master's control commands on the outstation side for one device, accepting only
 * indexes that lie inside a writable frame of the matching output type. Select calls run only that
 * range check. Operate calls check again, then wrap the value in a single output status with flags
 * 0x01 and the current time. That change set goes first to the device's outstation in
 * outstationContext.outstations and then to its entry in deviceStates, which Dnp3ValueReader reads
 * frames from. Binary commands accept only latch on and latch off, and analog commands of every
 * width are stored as doubles.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.AnalogOutputDouble64;
import com.automatak.dnp3.AnalogOutputFloat32;
import com.automatak.dnp3.AnalogOutputInt16;
import com.automatak.dnp3.AnalogOutputInt32;
import com.automatak.dnp3.AnalogOutputStatus;
import com.automatak.dnp3.BinaryOutputStatus;
import com.automatak.dnp3.CommandHandler;
import com.automatak.dnp3.ControlRelayOutputBlock;
import com.automatak.dnp3.OutstationChangeSet;
import com.automatak.dnp3.enums.CommandStatus;
import com.automatak.dnp3.enums.OperateType;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.enums.Dnp3FrameType;

class Dnp3CommandHandler implements CommandHandler {

    private final Dnp3Device device;
    final Dnp3Communication outstationContext;

    public Dnp3CommandHandler(Dnp3Communication outstationContext, Dnp3Device device) {
        this.outstationContext = outstationContext;
        this.device = device;
    }

    @Override
    public void start() {

    }

    @Override
    public void end() {

    }

    @Override
    public CommandStatus selectCROB(ControlRelayOutputBlock command, int index) {
        // Select only validates the target; nothing is stored until the matching operate arrives,
        // and that operate repeats the check.
        if (!hasWritableFrame(Dnp3FrameType.BINARY_OUTPUT, index)) {
            return CommandStatus.OUT_OF_RANGE;
        }

        return CommandStatus.SUCCESS;
    }

    @Override
    public CommandStatus operateCROB(ControlRelayOutputBlock command, int index, OperateType operateType) {
        // The control code is checked before the range, so a pulse or any other unsupported code
        // returns NOT_SUPPORTED on every index, never OUT_OF_RANGE.
        return switch (command.function) {
            case LATCH_ON -> updateBinary(true, index);
            case LATCH_OFF -> updateBinary(false, index);
            default -> CommandStatus.NOT_SUPPORTED;
        };
    }

    @Override
    public CommandStatus selectAOF32(AnalogOutputFloat32 command, int index) {
        return checkAnalogSelect(index);
    }

    @Override
    public CommandStatus selectAOD64(AnalogOutputDouble64 command, int index) {
        return checkAnalogSelect(index);
    }

    @Override
    public CommandStatus selectAOI16(AnalogOutputInt16 command, int index) {
        return checkAnalogSelect(index);
    }

    @Override
    public CommandStatus selectAOI32(AnalogOutputInt32 command, int index) {
        return checkAnalogSelect(index);
    }

    @Override
    public CommandStatus operateAOF32(AnalogOutputFloat32 command, int index, OperateType operateType) {
        // All four analog widths go through updateAnalog, which stores the value as a double, so a
        // 16-bit 1200 is recorded as 1200.0.
        return updateAnalog(command.value, index);
    }

    @Override
    public CommandStatus operateAOD64(AnalogOutputDouble64 command, int index, OperateType operateType) {
        return updateAnalog(command.value, index);
    }

    @Override
    public CommandStatus operateAOI16(AnalogOutputInt16 command, int index, OperateType operateType) {
        return updateAnalog(command.value, index);
    }

    @Override
    public CommandStatus operateAOI32(AnalogOutputInt32 command, int index, OperateType operateType) {
        return updateAnalog(command.value, index);
    }

    private CommandStatus checkAnalogSelect(int index) {
        if (!hasWritableFrame(Dnp3FrameType.ANALOG_OUTPUT, index)) {
            return CommandStatus.OUT_OF_RANGE;
        }

        return CommandStatus.SUCCESS;
    }

    private CommandStatus updateAnalog(Number value, int index) {
        if (!hasWritableFrame(Dnp3FrameType.ANALOG_OUTPUT, index)) {
            return CommandStatus.OUT_OF_RANGE;
        }

        // Bit 0 of the DNP3 quality flags is ONLINE, so each written status is marked online.
        int flags = 0x1;
        long timeMs = System.currentTimeMillis();
        var changeSet = new OutstationChangeSet();
        var analogStatus = new AnalogOutputStatus(value.doubleValue(), (byte) flags, timeMs);
        changeSet.update(analogStatus, index);

        // Both maps are keyed by device id and are expected to hold this device. The outstation
        // gets the change first, so the new value is what the master reads back. deviceStates then
        // gets the same change, so frame reads on this side see it too.
        var state = outstationContext.outstations.get(device.getId());
        state.apply(changeSet);
        changeSet.apply(outstationContext.deviceStates.get(device.getId()));

        return CommandStatus.SUCCESS;
    }

    private CommandStatus updateBinary(boolean value, int index) {
        if (!hasWritableFrame(Dnp3FrameType.BINARY_OUTPUT, index)) {
            return CommandStatus.OUT_OF_RANGE;
        }

        int flags = 0x01;
        long timeMs = System.currentTimeMillis();
        var changeSet = new OutstationChangeSet();
        var binaryStatus = new BinaryOutputStatus(value, (byte) flags, timeMs);
        changeSet.update(binaryStatus, index);

        var state = outstationContext.outstations.get(device.getId());
        state.apply(changeSet);
        changeSet.apply(outstationContext.deviceStates.get(device.getId()));

        return CommandStatus.SUCCESS;
    }

    /**
     * A frame matches when its type equals frameType, it is writable and index lies in the
     * half-open range [start, start + quantity). With start 10 and quantity 5, indexes 10 to 14
     * pass and 15 fails. A device with no frames, or only zero-quantity ones, rejects every index.
     */
    private boolean hasWritableFrame(Dnp3FrameType frameType, int index) {
        return device.getFrames().stream()
                .anyMatch(frame -> frame.getType().equals(frameType)
                        && frame.getIsWritable()
                        && index >= frame.getStartAddress()
                        && index < frame.getStartAddress() + frame.getQuantity()
                );
    }
}
