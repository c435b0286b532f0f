/*
 * Reads Modbus frames from devices and turns the raw register or bit data into pairs of variable
 * and value. read walks the frames in order, calling readFrame for each and then sleeping for that
 * frame's inter-frame delay. readFrame holds the lock on the shared dataAccess object and picks
 * one of four read methods by frame type. Each read method fetches the frame's quantity of items
 * from its start address and passes them to mapRegisters or mapBits. Those keep only active
 * variables and slice out each variable's data by its offset within the frame; a failing frame
 * yields an empty list, and a failing variable is skipped.
 */
package com.garritia.mono.communication.protocols.modbus;

import com.ghgande.j2mod.modbus.ModbusException;
import com.ghgande.j2mod.modbus.procimg.InputRegister;
import com.ghgande.j2mod.modbus.util.BitVector;
import com.garritia.mono.communication.base.exceptions.CommunicationException;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.modbus.model.ModbusFrame;
import com.garritia.mono.communication.protocols.modbus.model.ModbusVariable;
import com.garritia.mono.communication.protocols.modbus.converters.FunctionCode;
import com.garritia.mono.settings.service.IpFilterSettingsService;
import com.garritia.mono.system.model.SystemRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Reads incoming modbus values.
 */
public class ModbusFrameReader implements FrameValueReader<ModbusFrame, ModbusVariable> {

    final ModbusDataAccess dataAccess;

    protected ModbusFrameReader(ModbusDataAccess dataAccess) {
        this.dataAccess = dataAccess;
    }

    public List<Pair<ModbusVariable, VariableValue<?>>> readFrame(ModbusFrame frame) {
        // Threads sharing this dataAccess object wait here, so the device request and its result
        // mapping for one frame never interleave with another read on the same object.
        synchronized (dataAccess) {
            List<Pair<ModbusVariable, VariableValue<?>>> list;
            try {
                switch (frame.getType()) {
                    case INPUT_REGISTER:
                        list = readInputRegisters(frame.getDevice().getStationAddress(), frame);
                        break;
                    case HOLDING_REGISTER:
                        list = readHoldingRegisters(frame.getDevice().getStationAddress(), frame);
                        break;
                    case DISCRETE_INPUT:
                        list = readDiscreteInputs(frame.getDevice().getStationAddress(), frame);
                        break;
                    case COIL:
                        list = readCoils(frame.getDevice().getStationAddress(), frame);
                        break;
                    default:
                        throw new IllegalArgumentException(frame.getType() + "");
                }
            } catch (Exception e) {
                // Every exception is caught here, including the IllegalArgumentException for an
                // unknown frame type. The frame's values are dropped and an empty list is
                // returned, so read still goes on to the next frame.
                dataAccess.logError(IpFilterSettingsService.decodeText("").formatted(frame.getName()), e);
                return List.of();
            }
            return list;
        }
    }

    private List<Pair<ModbusVariable, VariableValue<?>>> readCoils(Integer stationAddress, ModbusFrame frame) throws ModbusException {
        return mapBits(frame, dataAccess.readCoils(stationAddress, frame.getStartAddress(), frame.getQuantity()));
    }

    private List<Pair<ModbusVariable, VariableValue<?>>> readDiscreteInputs(Integer stationAddress, ModbusFrame frame) throws ModbusException {
        return mapBits(frame, dataAccess.readDiscretes(stationAddress, frame.getStartAddress(), frame.getQuantity()));
    }

    private List<Pair<ModbusVariable, VariableValue<?>>> readHoldingRegisters(Integer stationAddress, ModbusFrame frame) throws ModbusException {
        return mapRegisters(frame, dataAccess.readRegisters(stationAddress, frame.getStartAddress(), frame.getQuantity()));
    }

    private List<Pair<ModbusVariable, VariableValue<?>>> readInputRegisters(Integer stationAddress, ModbusFrame frame) throws ModbusException {
        return mapRegisters(frame, dataAccess.readInputRegisters(stationAddress, frame.getStartAddress(), frame.getQuantity()));
    }

    @Override
    public List<Pair<ModbusVariable, VariableValue<?>>> read(List<ModbusFrame> frames) {
        List<Pair<ModbusVariable, VariableValue<?>>> objects = new ArrayList<>();
        // Frames are read one after another, and the delay is applied after every frame, the last
        // one included.
        for (ModbusFrame frame : frames) {
            objects.addAll(readFrame(frame));
            waitInterFrameDelay(frame);
        }
        return objects;
    }

    private void waitInterFrameDelay(ModbusFrame frame) {
        // A null, zero or negative delay means no wait at all.
        if (frame.getInterFrameDelay() != null && frame.getInterFrameDelay() > 0) {
            try {
                Thread.sleep(frame.getInterFrameDelay());
            } catch (InterruptedException e) {
                // Restoring the interrupt flag lets callers still see the interrupt. The
                // CommunicationException thrown next escapes read, so values already collected for
                // earlier frames are never returned.
                Thread.currentThread().interrupt();
                dataAccess.logError(IpFilterSettingsService.decodeText("").formatted(frame.getName()), e);
                throw new CommunicationException(SystemRequest.decodeText(""), e);
            }
        }
    }

    /**
     * Extracts real values from registers with some converting & parsing.
     * Uses variable start address to head at backing array of registers
     *
     * @param frame to extract variables from
     * @param registers to be used to extract real values
     * @return list of extracted variables
     */
    private List<Pair<ModbusVariable, VariableValue<?>>> mapRegisters(ModbusFrame frame, InputRegister[] registers) {
        List<Pair<ModbusVariable, VariableValue<?>>> resultList = new ArrayList<>();
        // Every value mapped from this frame gets the same timestamp, taken after the device read
        // has finished.
        final Date timeStamp = new Date();

        List<ModbusVariable> activeVariables = frame.getVariables().stream()
                .filter(Variable::getIsActive)
                .collect(Collectors.toList());

        // Each register adds two bytes, so a frame of 4 registers gives an 8-byte buffer.
        ByteBuffer byteBuffer = ByteBuffer.allocate(registers.length * 2);
        //Fill backing byte array
        //easy way to access variable data both in string and numeric data
        Arrays.stream(registers)
                .map(InputRegister::toBytes)
                .forEachOrdered(byteBuffer::put);

        activeVariables.forEach(variable -> {
            try {
                // The register count comes from dataAccess for each variable, so one variable can
                // span several registers, for example a two-register value needs 4 bytes.
                byte[] variableValue = new byte[dataAccess.getRegisterCount(variable) * 2];
                // A variable's start address is an offset in registers from the frame's start, not
                // an absolute address. For an offset of 3 and 2 registers, bytes 6 to 9 are
                // copied. Reading past the end of the buffer throws, and the catch below logs it
                // and skips only this variable.
                byteBuffer.position(variable.getStartAddress() * 2);
                byteBuffer.get(variableValue, 0, variableValue.length);
                resultList.add(MutablePair.of(variable,
                        dataAccess.convertValue(variable, variableValue, timeStamp)));
            } catch (Exception e) {
                dataAccess.logError(SystemRequest.decodeText("").formatted(variable.getName()), e);
            }
        });

        return resultList;
    }

    private List<Pair<ModbusVariable, VariableValue<?>>> mapBits(ModbusFrame frame, BitVector coils) {
        List<Pair<ModbusVariable, VariableValue<?>>> resultList = new ArrayList<>();
        final Date timeStamp = new Date();

        frame.getVariables().stream()
                .filter(Variable::getIsActive)
                .collect(Collectors.toList())
                .forEach(variable -> {
                    // Only variables typed as COIL are mapped, even when the frame holds discrete
                    // inputs. Any other variable is logged as a warning and left out of the
                    // result.
                    if (variable.getType() != FunctionCode.COIL) {
                        dataAccess.logWarning(IpFilterSettingsService.decodeText("").formatted(variable.getName()));
                        return;
                    }
                    try {
                        // The bit index is the variable's offset within the frame. An index
                        // outside the returned bits throws, and that variable is logged and
                        // skipped.
                        resultList.add(MutablePair.of(variable,
                                new BoolVariableValue(coils.getBit(variable.getStartAddress()), timeStamp)));
                    } catch (Exception e) {
                        dataAccess.logError(SystemRequest.decodeText("").formatted(variable.getName()), e);
                    }
                });
        return resultList;
    }
}
