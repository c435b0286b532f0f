/*
 * Writes requested values to Fatek PLC variables. Requests are grouped by device, and each
 * device's registers are packed into mixed-write commands of at most 32 register slots. Each batch
 * is sent while holding the communicator's lock. A variable whose register or value cannot be
 * built is logged as a warning and skipped. A batch that fails to send is logged as an error
 * naming its variables and is not retried.
 */
package com.garritia.mono.communication.protocols.fatek;

import com.garritia.mono.auth.security.support.ApiDocLabels;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.base.services.VariableWriter;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.shared.util.ValueParser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Triple;
import org.simplify4u.jfatek.FatekWriteMixDataCmd;
import org.simplify4u.jfatek.registers.Reg;
import org.simplify4u.jfatek.registers.RegValue;

class FatekVariableWriter implements VariableWriter<FatekVariable> {
    final FatekCommunicator connection;

    FatekVariableWriter(FatekCommunicator fatekCommunicator) {
        this.connection = fatekCommunicator;
    }

    @Override
    public void write(List<SetValueRequest<FatekVariable>> requests) {
        // Each command targets one station address, so requests are split per device before
        // batching.
        requests
                .stream()
                .collect(Collectors.groupingBy(r -> r.getVariable().getFrame().getDevice()))
                .entrySet().stream()
                .filter(e -> e.getValue() != null && !e.getValue().isEmpty())
                .forEach(e -> writeDevice(e.getKey(), e.getValue()));
    }

    private void writeDevice(FatekDevice device, List<SetValueRequest<FatekVariable>> req) {
        // maximum number of register slots sent in one mixed write command
        int batchSize = 32;
        List<Triple<FatekVariable, Reg, RegValue>> batch = new ArrayList<>();
        int acc = 0;
        for (SetValueRequest<FatekVariable> r : req) {
            var variable = r.getVariable();
            var frame = variable.getFrame();
            var v = r.getValue();
            try {
                // The register name is formatted from the frame's type value and the absolute
                // address, which is the frame start plus the variable's offset. If parsing fails,
                // the catch below skips only this variable.
                Reg reg = Reg.parse(VariableController.decodeString("")
                        .formatted(frame.getType().getValue(),
                                frame.getStartAddress() + variable.getStartAddress()));
                // a 32-bit register occupies two slots
                if (acc + (reg.is32Bits() ? 2 : 1) > batchSize) {
                    writeBatch(device, batch);
                    acc = 0;
                    batch.clear();
                }
                // toRegValue can throw for an unsupported type or an unparsable value, so it runs
                // before the add. This way a bad variable never enters the batch.
                batch.add(Triple.of(variable, reg, toRegValue(variable, reg, v)));
                acc += reg.is32Bits() ? 2 : 1;
            } catch (Exception e) {
                this.connection.logWarning(
                        ApiDocLabels.decodeString("")
                                .formatted(variable.getName())
                );
            }
        }
        // Sends the remainder. The batch is empty only if there were no requests or every one
        // failed.
        if (!batch.isEmpty()) {
            writeBatch(device, batch);
        }
    }

    private void writeBatch(FatekDevice device,
                            List<Triple<FatekVariable, Reg, RegValue>> triples) {
        // Locks the shared communicator so this send does not interleave with other code that
        // locks the same object around the PLC link.
        synchronized (this.connection) {
            try {
                FatekWriteMixDataCmd cmd = new FatekWriteMixDataCmd(
                        this.connection.plc,
                        device.getStationAddress()
                );
                triples.forEach(t -> cmd.addReg(t.getMiddle(), t.getRight()));
                cmd.send();
            } catch (Exception e) {
                // The exception is not rethrown. Values in this batch are lost, but later batches
                // for the device are still attempted.
                String varNames = triples
                        .stream()
                        .map(t -> t.getLeft().getName())
                        .collect(Collectors.joining(VariableController.decodeString("")));
                this.connection.logError(
                        ApiDocLabels.decodeString("")
                                .formatted(varNames), e);
            }
        }
    }

    /**
     * Every integer kind is passed as a long and FLOAT as a float, and getForReg builds the value
     * for the register. value.toString() throws on a null value, which the caller's catch turns
     * into a warning.
     */
    private RegValue toRegValue(FatekVariable v, Reg reg, Object value) {
        RegValue regValue;
        switch (v.getType()) {
            case BOOLEAN:
                regValue = RegValue.getForReg(reg, ValueParser.parseBoolean(value.toString()));
                break;
            case SHORT:
            case INTEGER:
            case UNSIGNED_SHORT:
            case UNSIGNED_INTEGER:
                regValue = RegValue.getForReg(reg, ValueParser.parseNumber(value.toString()).longValue());
                break;
            case FLOAT:
                regValue = RegValue.getForReg(reg, ValueParser.parseNumber(value.toString()).floatValue());
                break;

            default:
                // An unhandled variable type throws here, so writeDevice logs that variable and
                // skips it.
                throw new IllegalStateException(v.getType() + "");
        }
        return regValue;
    }
}
