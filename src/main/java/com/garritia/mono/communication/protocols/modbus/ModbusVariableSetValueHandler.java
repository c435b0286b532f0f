/*
 * Writes a requested value into the local MODBUS slave's process image, so that masters polling
 * this station read it. The handler resolves the variable's frame and device, locks the owning
 * slave channel, and gets the process image for the device's station address. Coils and discrete
 * inputs take one boolean each, while holding and input registers take consecutive 16-bit words
 * cut from the owner's byte conversion. The owner's slave is the shared state, and it is guarded
 * by synchronizing on the owner object.
 */
package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.procimg.SimpleDigitalIn;
import com.ghgande.j2mod.modbus.procimg.SimpleDigitalOut;
import com.ghgande.j2mod.modbus.procimg.SimpleInputRegister;
import com.ghgande.j2mod.modbus.procimg.SimpleProcessImage;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.modbus.model.ModbusDevice;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.shared.util.DateNumberConverter;
import lombok.RequiredArgsConstructor;

/**
 * Provides functionality to manage setValue operations of MODBUS variables.
 */
@RequiredArgsConstructor
class ModbusVariableSetValueHandler implements SetValueRequestHandler<ModbusVariable> {

    /**
     * Slave channel whose slave and conversion helpers are used; it also serves as the lock for
     * process image writes.
     */
    final ModbusSlaveChannel owner;

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void handle(SetValueRequest<ModbusVariable> request) {
        ModbusVariable variable = request.getVariable();
        ModbusFrame frame = variable.getFrame();
        ModbusDevice device = frame.getDevice();
        Object value = request.getValue();

        // Holding the owner's monitor keeps this multi-step write from interleaving with other
        // code that synchronizes on the same channel.
        synchronized (owner) {
            SimpleProcessImage pi = (SimpleProcessImage) owner.slave.getProcessImage(device.getStationAddress());

            // The absolute address is the frame offset plus the variable offset; a frame starting
            // at 100 with a variable at 3 writes to address 103.
            int startAddress = frame.getStartAddress() + variable.getStartAddress();

            switch (frame.getType()) {
                case COIL: {
                    // The value is parsed from its string form, so a null value fails here with a
                    // NullPointerException.
                    SimpleDigitalOut  simpleDigitalOut = new SimpleDigitalOut(DateNumberConverter.parseBoolean(value.toString()));
                    pi.setDigitalOut(startAddress, simpleDigitalOut);
                    break;
                }
                case DISCRETE_INPUT: {
                    pi.setDigitalIn(startAddress, new SimpleDigitalIn(DateNumberConverter.parseBoolean(value.toString())));
                    break;
                }
                case HOLDING_REGISTER: {
                    // The converted array must hold at least two bytes per register counted by
                    // getValueLength; a length of 2 writes addresses start and start+1 from bytes
                    // 0–1 and 2–3.
                    byte[] bytes = owner.convertValue(variable, value);
                    // each register takes the next two bytes of the converted value
                    for (int i = 0; i < owner.getValueLength(variable); i++) {
                        SimpleRegister simpleRegisterObject = new SimpleRegister(bytes[i * 2], bytes[i * 2 + 1]);
                        pi.setRegister(startAddress + i, simpleRegisterObject);
                    }
                    break;
                }
                case INPUT_REGISTER: {
                    // Uses the same byte-pair layout as holding registers, but stores input
                    // registers, which MODBUS masters can only read.
                    byte[] bytes = owner.convertValue(variable, value);
                    for (int i = 0; i < owner.getValueLength(variable); i++) {
                        SimpleInputRegister simpleInputRegister = new SimpleInputRegister(bytes[i * 2], bytes[i * 2 + 1]);
                        pi.setInputRegister(startAddress + i, simpleInputRegister);
                    }
                    break;
                }
                default: {
                    // Any other frame type is rejected, and the lock is released as the exception
                    // leaves the synchronized block.
                    throw new IllegalArgumentException("Unexpected frame type " + frame.getType());
                }
            }
        }
    }
}
