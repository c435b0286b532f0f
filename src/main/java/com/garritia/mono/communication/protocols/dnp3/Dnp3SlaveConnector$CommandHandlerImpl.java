/*
 * Handles DNP3 control commands sent to an outstation that represents one device. A select only
 * checks that the point index falls inside a writable frame of the matching type. An operate
 * repeats that check, then builds an OutstationChangeSet holding the new output status. It applies
 * that change set to the device's entry in the connector's k map, then to its entry in d. Binary
 * outputs take only latch on/off; all four analog widths funnel into one double-valued path.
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
import com.garritia.mono.communication.protocols.dnp3.enums.c_oba;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
class Dnp3SlaveConnector$CommandHandlerImpl implements CommandHandler {

    final c_fba connector;
    private final Dnp3Device device;

    public void start() { }

    /**
     * Select changes no state; SUCCESS only confirms that the index is controllable. A later
     * operate checks the index again.
     */
    public CommandStatus selectCROB(ControlRelayOutputBlock command, int index) {
        if(controlIndex(c_oba.k, index)) {
            return CommandStatus.SUCCESS;
        } else {
            return CommandStatus.OUT_OF_RANGE;
        }
    }

    public CommandStatus selectAOI32(AnalogOutputInt32 command, int index) {
        return selectAO(index);
    }

    public CommandStatus selectAOI16(AnalogOutputInt16 command, int index) {
        return selectAO(index);
    }

    public CommandStatus selectAOF32(AnalogOutputFloat32 command, int index) {
        return selectAO(index);
    }

    public CommandStatus selectAOD64(AnalogOutputDouble64 command, int index) {
        return selectAO(index);
    }

    public void end() {}

    /**
     * Shared by all four analog select overloads; the command value is not checked here, only the
     * index.
     */
    private CommandStatus selectAO(int index) {
        if(controlIndex(c_oba.A, index)) {
            return CommandStatus.SUCCESS;
        } else {
            return CommandStatus.OUT_OF_RANGE;
        }
    }

    /**
     * LATCH_ON gives true and LATCH_OFF gives false. Any other function code is NOT_SUPPORTED.
     * opType is not consulted, so select-before-operate and direct operate behave the same.
     */
    public CommandStatus operateCROB(
            ControlRelayOutputBlock command,
            int index,
            OperateType opType
    ) {
        switch(command.function) {
            case LATCH_ON:
                return operateBO(true, index);
            case LATCH_OFF:
                return operateBO(false, index);
            default:
                return CommandStatus.NOT_SUPPORTED;
        }
    }

    /**
     * Each analog width passes its value as a Number, which operateAO turns into a double.
     */
    public CommandStatus operateAOI32(
            AnalogOutputInt32 command,
            int index,
            OperateType opType
    ) {
        return operateAO(command.value, index);
    }

    public CommandStatus operateAOI16(
            AnalogOutputInt16 command,
            int index,
            OperateType opType
    ) {
        return operateAO(command.value, index);
    }

    public CommandStatus operateAOF32(
            AnalogOutputFloat32 command,
            int index,
            OperateType opType
    ) {
        return operateAO(command.value, index);
    }

    public CommandStatus operateAOD64(
            AnalogOutputDouble64 command,
            int index,
            OperateType opType
    ) {
        return operateAO(command.value, index);
    }

    /**
     * Both connector maps must hold an entry for this device id, because each get result is used
     * without a null check.
     */
    private CommandStatus operateBO(
            boolean value,
            int index
    ) {
        if(!controlIndex(c_oba.k, index)) {
            return CommandStatus.OUT_OF_RANGE;
        }
        // Quality byte 0x01 is stored with every status written here, together with the current
        // wall-clock time in milliseconds.
        int quality = 0x01;
        long timeSinceEpoch = System.currentTimeMillis();
        OutstationChangeSet changeSet = new OutstationChangeSet();
        BinaryOutputStatus status = new BinaryOutputStatus(
                value,
                (byte) quality,
                timeSinceEpoch
        );
        // The status is recorded at the same index the master addressed, so the echoed output
        // matches the control point.
        changeSet.update(status, index);
        this.connector.k.get(this.device.getId())
                .apply(changeSet);
        // The same change set is applied a second time, to the device's entry in d, so both
        // targets receive the identical status.
        changeSet.apply(this.connector.d.get(this.device.getId()));
        return CommandStatus.SUCCESS;
    }

    /**
     * value.doubleValue() widens int16/int32/float32 to double. For example, an int16 of 250
     * becomes 250.0.
     */
    private CommandStatus operateAO(Number value, int index) {
        if(!controlIndex(c_oba.A, index)) {
            return CommandStatus.OUT_OF_RANGE;
        }
        int quality = 0x01;
        long timeSinceEpoch = System.currentTimeMillis();
        OutstationChangeSet changeSet = new OutstationChangeSet();
        AnalogOutputStatus status = new AnalogOutputStatus(
                value.doubleValue(),
                (byte) quality,
                timeSinceEpoch
        );
        changeSet.update(status, index);
        this.connector.k.get(this.device.getId())
                .apply(changeSet);
        changeSet.apply(this.connector.d.get(this.device.getId()));
        return CommandStatus.SUCCESS;
    }

    /**
     * True if any frame of the type is writable and covers the index in the half-open range
     * [start, start+quantity). For example, start 10 and quantity 5 accept 10 to 14 but reject 15.
     * A read-only frame never matches.
     */
    private boolean controlIndex(c_oba type, int index) {
        return this.device.getFrames().stream().anyMatch(frame -> {
            if(
                    frame.getType().equals(type) &&
                    frame.getIsWritable() &&
                    index >= frame.getStartAddress() &&
                    index < frame.getStartAddress() + frame.getQuantity()
            ) {
                return true;
            }
            return false;
        });
    }
}
