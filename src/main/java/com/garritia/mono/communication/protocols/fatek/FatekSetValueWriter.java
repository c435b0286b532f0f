/*
 * Writes requested values to Fatek PLC registers in batches. handleSetValues groups requests by
 * the device of each variable's frame and passes each group to writeVariables. writeVariables
 * turns every request into a register plus a typed value and packs them into mixed-write commands
 * of at most 32 register units. sendRegisters sends each batch under the communicator's lock. A
 * variable that cannot be parsed or converted is logged as a warning and skipped, and a failed
 * send is logged as an error, so neither stops the remaining writes.
 */
package com.garritia.mono.communication.protocols.fatek;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.shared.util.DateNumberConverter;
import com.garritia.mono.user.service.PasswordResetTokenStore;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Triple;
import org.simplify4u.jfatek.FatekWriteMixDataCmd;
import org.simplify4u.jfatek.registers.Reg;
import org.simplify4u.jfatek.registers.RegValue;

class FatekSetValueWriter implements SetValueHandler<FatekVariable> {
    private void writeVariables(FatekDevice device,
                                List<SetValueRequest<FatekVariable>> requests) {
        // Counts register units in the current batch: a 32-bit register takes two, any other
        // register takes one.
        int currentLength = 0;
        List<Triple<FatekVariable, Reg, RegValue>> regs = new ArrayList<>();
        for (SetValueRequest<FatekVariable> request : requests) {
            FatekVariable variable = request.getVariable();
            FatekFrame frame = variable.getFrame();
            Object value = request.getValue();
            try {
                // The address is the frame's start address plus the variable's offset within the
                // frame. It is formatted together with the frame type value and then parsed into a
                // register.
                Reg reg = Reg.parse(PasswordResetTokenStore.unscramble("").formatted(
                        frame.getType().getValue(),
                        frame.getStartAddress() + variable.getStartAddress()
                ));
                var regLength = reg.is32Bits() ? 2 : 1;
                // flush the batch before it would exceed the per-command register limit
                if (currentLength + regLength > 32) {
                    // For example, with 31 units batched, a 32-bit register gives 31 + 2 = 33, so
                    // the 31 units are sent first and the new batch starts at 2.
                    sendRegisters(device, regs);
                    currentLength = 0;
                    regs.clear();
                }
                regs.add(Triple.of(variable, reg, toRegValue(variable, reg, value)));
                currentLength += regLength;
            } catch (Exception e) {
                // Any exception from parsing or conversion, including the IllegalStateException
                // from toRegValue, skips only this variable.
                communicator.logWarning(FiredAlarmController.decodeText("").formatted(variable.getName()));
            }
        }

        // Sends the final partial batch. Nothing is sent when every request in the group failed.
        if (!regs.isEmpty()) {
            sendRegisters(device, regs);
        }
    }

    private void sendRegisters(FatekDevice device, List<Triple<FatekVariable, Reg, RegValue>> regs) {
        // Locking on the communicator keeps batches from concurrent calls from interleaving on the
        // shared PLC handle.
        synchronized (communicator) {
            try {
                var cmd = new FatekWriteMixDataCmd(communicator.plc);
                regs.forEach(e -> cmd.addReg(e.getMiddle(), e.getRight()));
                cmd.send();
            } catch (Exception e) {
                // On failure the whole batch is reported once, naming each of its variables, and
                // none of its values are retried.
                String regList = regs.stream().map(r -> r.getLeft().getName()).collect(Collectors.joining(PasswordResetTokenStore.unscramble("")));
                communicator.logError(FiredAlarmController.decodeText("").formatted(regList), e);
            }
        }
    }

    private final FatekCommunicator communicator;


    private RegValue toRegValue(FatekVariable variable, Reg reg, Object value) {
        // Values are parsed from their string form. BYTE through LONG become a long and FLOAT
        // becomes a float, which is passed with the register to RegValue.getForReg. Any other type
        // throws, and writeVariables catches that exception.
        return switch (variable.getType()) {
            case BOOLEAN -> RegValue.getForReg(reg, DateNumberConverter.parseBoolean(value.toString()));
            case BYTE, SHORT, INTEGER, LONG ->
                    RegValue.getForReg(reg, DateNumberConverter.parseNumberOrThrow(value.toString()).longValue());
            case FLOAT -> RegValue.getForReg(reg, DateNumberConverter.parseNumberOrThrow(value.toString()).floatValue());
            default -> throw new IllegalStateException("" + variable.getType());
        };
    }

    @Override
    public void handleSetValues(List<SetValueRequest<FatekVariable>> list) {
        // Grouping by device makes every device's requests form their own batches and commands.
        list.stream()
                .collect(Collectors.groupingBy(request -> request.getVariable().getFrame().getDevice()))
                .entrySet()
                .stream()
                .filter(map -> map.getValue() != null && !map.getValue().isEmpty())
                .forEach(entry -> writeVariables(entry.getKey(), entry.getValue()));
    }

    FatekSetValueWriter(FatekCommunicator communicator) {
        this.communicator = communicator;
    }
}
