// Stand-in for the opendnp3 Java bindings (com.automatak.dnp3), which need a native library Maven Central does not serve; only the members the program calls.
package com.automatak.dnp3;

import com.automatak.dnp3.enums.CommandStatus;
import com.automatak.dnp3.enums.OperateType;

/** Carries out the commands an outstation receives. */
public interface CommandHandler {
    void start();

    void end();

    CommandStatus selectCROB(ControlRelayOutputBlock command, int index);

    CommandStatus selectAOI32(AnalogOutputInt32 command, int index);

    CommandStatus selectAOI16(AnalogOutputInt16 command, int index);

    CommandStatus selectAOF32(AnalogOutputFloat32 command, int index);

    CommandStatus selectAOD64(AnalogOutputDouble64 command, int index);

    CommandStatus operateCROB(ControlRelayOutputBlock command, int index, OperateType opType);

    CommandStatus operateAOI32(AnalogOutputInt32 command, int index, OperateType opType);

    CommandStatus operateAOI16(AnalogOutputInt16 command, int index, OperateType opType);

    CommandStatus operateAOF32(AnalogOutputFloat32 command, int index, OperateType opType);

    CommandStatus operateAOD64(AnalogOutputDouble64 command, int index, OperateType opType);
}
