/*
 * Carries out a set-value request by sending a DNP3 command to the device through the Master
 * stored for its device id. The point index is the frame's start address plus the variable's. The
 * command kind follows the frame type: an analog output for analog output frames, or a relay block
 * for binary output frames. Options pick select-before-operate or direct operate, the analog width
 * and the relay parameters. handle returns as soon as the command is issued; the result is checked
 * later on protocol.executor, where failures are only logged.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.AnalogOutputDouble64;
import com.automatak.dnp3.AnalogOutputFloat32;
import com.automatak.dnp3.AnalogOutputInt16;
import com.automatak.dnp3.AnalogOutputInt32;
import com.automatak.dnp3.CommandPointResult;
import com.automatak.dnp3.CommandTaskResult;
import com.automatak.dnp3.ControlRelayOutputBlock;
import com.automatak.dnp3.Master;
import com.automatak.dnp3.enums.CommandPointState;
import com.automatak.dnp3.enums.CommandStatus;
import com.automatak.dnp3.enums.ControlCode;
import com.automatak.dnp3.enums.TaskCompletion;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueDto;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.enums.Dnp3FrameType;
import com.garritia.mono.job.scheduler.JobExecutor;
import com.garritia.mono.shared.util.DateNumberConverter;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

class Dnp3VariableWriter implements SetValueRequestHandler<Dnp3Variable> {

    final Dnp3Protocol protocol;

    Dnp3VariableWriter(Dnp3Protocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void handle(SetValueRequest<Dnp3Variable> request) {
        final Dnp3Variable variable = request.getVariable();
        final Dnp3Frame frame = variable.getFrame();
        final Dnp3Device device = frame.getDevice();
        final Master master = protocol.masters.get(device.getId());

        final Map<String, Object> options = request.getOptions();
        final Object value = request.getValue();
        // Select-before-operate is used only when the option is present and its text matches the
        // expected value, ignoring case; in every other case a direct operate is sent.
        final boolean select = options.containsKey(LoggedVariableValueDto.m_VCa(""))
                && options.get(JobExecutor.m_Zo("")).toString().equalsIgnoreCase(LoggedVariableValueDto.m_VCa(""));

        // Variable addresses are relative to their frame; for example, frame start 100 and
        // variable start 3 target point 103.
        final int index = frame.getStartAddress() + variable.getStartAddress();

        final CompletableFuture<CommandTaskResult> future;

        if (frame.getType() == Dnp3FrameType.ANALOG_OUTPUT) {
            final Number parsedValue = DateNumberConverter.parseNumberOrThrow(value.toString());
            // the analog output width; anything unmatched is sent as a double
            final String dataSize = options.containsKey(JobExecutor.m_Zo(""))
                    ? options.get(LoggedVariableValueDto.m_VCa("")).toString() : JobExecutor.m_Zo("");
            if (dataSize.equals(LoggedVariableValueDto.m_VCa(""))) {
                // Narrowing drops any fraction and keeps only the low 16 bits: 12.7 is sent as 12
                // and 40000 as -25536.
                short aoValue = parsedValue.shortValue();
                final AnalogOutputInt16 output = new AnalogOutputInt16(aoValue, CommandStatus.SUCCESS);
                future = select ? master.selectAndOperateAOInt16(output, index) : master.directOperateAOInt16(output, index);
            } else if (dataSize.equals(JobExecutor.m_Zo(""))) {
                // Any fraction is dropped here too, so 12.7 goes out as 12.
                int aoValue = parsedValue.intValue();
                final AnalogOutputInt32 output = new AnalogOutputInt32(aoValue, CommandStatus.SUCCESS);
                future = select ? master.selectAndOperateAOInt32(output, index) : master.directOperateAOInt32(output, index);
            } else if (dataSize.equals(LoggedVariableValueDto.m_VCa(""))) {
                // A float keeps about seven significant digits, so 16777217 is sent as 16777216.
                float aoValue = parsedValue.floatValue();
                final AnalogOutputFloat32 output = new AnalogOutputFloat32(aoValue, CommandStatus.SUCCESS);
                future = select ? master.selectAndOperateAOFloat32(output, index) : master.directOperateAOFloat32(output, index);
            } else {
                double aoValue = parsedValue.doubleValue();
                final AnalogOutputDouble64 output = new AnalogOutputDouble64(aoValue, CommandStatus.SUCCESS);
                future = select ? master.selectAndOperateAODouble64(output, index) : master.directOperateAODouble64(output, index);
            }

        } else if (frame.getType() == Dnp3FrameType.BINARY_OUTPUT) {
            // valueOf needs the text to be an exact ControlCode constant name; otherwise it throws
            // IllegalArgumentException and no command is sent.
            final ControlCode function = ControlCode.valueOf(options.containsKey(JobExecutor.m_Zo(""))
                    ? options.get(LoggedVariableValueDto.m_VCa("")).toString() : JobExecutor.m_Zo(""));
            // Count defaults to 1; parseShort throws NumberFormatException for text that is not a
            // whole number from -32768 to 32767.
            final short count = options.containsKey(LoggedVariableValueDto.m_VCa(""))
                    ? Short.parseShort(options.get(JobExecutor.m_Zo("")).toString()) : 1;
            // On and off times default to 1000, which DNP3 relay blocks read as milliseconds.
            final long onTime = options.containsKey(LoggedVariableValueDto.m_VCa(""))
                    ? Long.parseLong(options.get(JobExecutor.m_Zo("")).toString()) : 1000;
            final long offTime = options.containsKey(LoggedVariableValueDto.m_VCa(""))
                    ? Long.parseLong(options.get(JobExecutor.m_Zo("")).toString()) : 1000;

            final ControlRelayOutputBlock output = new ControlRelayOutputBlock(function, count, onTime, offTime, CommandStatus.SUCCESS);
            future = select ? master.selectAndOperateCROB(output, index) : master.directOperateCROB(output, index);
        } else {
            // Frame types other than analog and binary output cannot be written; the exception
            // carries the type and nothing is sent.
            throw new IllegalArgumentException("" + frame.getType());
        }

        // The callback runs on protocol.executor rather than the library's thread. Since handle
        // does not wait for it, callers learn of failures only from these logs.
        future.whenCompleteAsync((commandTaskResult, throwable) -> {
            if (throwable != null) {
                protocol.logError(LoggedVariableValueDto.m_VCa("").formatted(variable.getName()), throwable);
                return;
            }

            // A task that did not complete successfully is logged as a warning with the variable
            // name and the summary, and nothing is retried.
            if (commandTaskResult.summary != TaskCompletion.SUCCESS) {
                protocol.logWarning(JobExecutor.m_Zo("").formatted(variable.getName(), commandTaskResult.summary));
                return;
            }

            // Each command addresses one point, so only the first point result is inspected.
            final CommandPointResult commandPointResult = commandTaskResult.results.iterator().next();
            // SELECT_SUCCESS is accepted alongside SUCCESS; any other point state is logged as a
            // warning with the variable name.
            if (commandPointResult.state != CommandPointState.SUCCESS && commandPointResult.state != CommandPointState.SELECT_SUCCESS) {
                protocol.logWarning(LoggedVariableValueDto.m_VCa("").formatted(variable.getName(), commandPointResult.state));
            }
        }, protocol.executor);
    }
}
