/*
 * Writes a value requested for a Modbus variable to its device. The target address is the frame's
 * start address plus the variable's offset. Coil frames get a boolean parsed from the value's
 * text. Holding register frames get the value converted to bytes, split into two-byte registers
 * and written either as one register or as a block. Other frame types raise
 * IllegalArgumentException, and Modbus failures become SetValueException.
 */
package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.procimg.Register;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.garritia.mono.alarm.model.CheckedAlarm;
import com.garritia.mono.communication.base.exceptions.SetValueException;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.converters.FrameType;
import com.garritia.mono.shared.util.DateNumberConverter;

class ModbusSetValueHandler implements SetValueRequestHandler<ModbusVariable> {


    final ModbusMasterChannel connection;

    ModbusSetValueHandler(ModbusMasterChannel connection) {
        this.connection = connection;
    }


    @Override
    public void handle(SetValueRequest<ModbusVariable> request) {
        ModbusVariable variable = request.getVariable();
        ModbusFrame frame = variable.getFrame();
        int stationNumber = frame.getDevice().getStationAddress();
        // For example, a frame starting at 100 and a variable offset of 3 give address 103.
        int startAddress = frame.getStartAddress() + variable.getStartAddress();

        Object data = request.getValue();
        // Locking on the connection keeps this write from interleaving with other code that locks
        // the same channel.
        synchronized (connection) {
            try {
                if (frame.getType() == FrameType.COIL) {
                    connection.writeCoil(stationNumber, startAddress,
                            DateNumberConverter.parseBoolean(data.toString()));
                } else if (frame.getType() == FrameType.HOLDING_REGISTER) {
                    byte[] dataBytes = connection.convertToBytes(variable, data);
                    int registerCount = connection.getRegisterCount(variable);
                    // A one-register value uses the single-register write, and larger values use
                    // the multi-register write below.
                    if (registerCount == 1) {
                        SimpleRegister register = new SimpleRegister(dataBytes[0], dataBytes[1]);
                        connection.writeRegister(stationNumber, startAddress, register);
                    } else {
                        Register[] registers = new Register[registerCount];
                        for (int i = 0; i < registerCount; i++) {
                            // Register i takes bytes 2i and 2i+1 in that order, so a count of 2
                            // uses bytes 0 and 1, then 2 and 3. A byte array shorter than twice
                            // the count throws ArrayIndexOutOfBoundsException, which is not
                            // wrapped.
                            SimpleRegister register = new SimpleRegister(dataBytes[i * 2], dataBytes[i * 2 + 1]);
                            registers[i] = register;
                        }
                        connection.writeRegisters(stationNumber, startAddress, registers);
                    }
                } else {
                    // This exception is not a ModbusException, so it passes the catch below
                    // unchanged.
                    throw new IllegalArgumentException("Unexpected frame type " + frame.getType());
                }
            } catch (ModbusException e) {
                // Only Modbus protocol failures are wrapped, keeping the original exception as the
                // cause.
                throw new SetValueException(CheckedAlarm.decodeText("").formatted(variable.getName()), e);
            }
        }

    }


}
