/*
 * Sends set-value requests to a remote DNP3 device as control commands, through the master
 * registered for the variable's device. The frame type picks the command. Analog output frames
 * send an analog output whose width comes from the request options. Binary output frames send a
 * control relay output block whose code, count and on/off times also come from the options. Each
 * request uses either select-before-operate or direct operate; handle returns without waiting, and
 * the result is only logged, on the service executor.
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
import com.garritia.mono.broadcast.w.BroadcastClient;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.protocols.dnp3.converters.Dnp3FrameType;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.search.model.SearchFilter;
import com.garritia.mono.shared.util.ValueParser;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

class Dnp3MasterWriter implements SetValueHandler<Dnp3Variable> {
    /**
     * Supplies the masters keyed by device id, the executor for result handling and the logging
     * methods.
     */
    final Dnp3ChannelContext service;

    Dnp3MasterWriter(Dnp3ChannelContext service) {
        this.service = service;
    }

    @Override
    public void handle(SetValueRequest<Dnp3Variable> request) {
        Dnp3Variable variable = request.getVariable();
        Dnp3Frame frame = variable.getFrame();
        Dnp3Device device = frame.getDevice();
        // The master is looked up by device id on each request, so it must be registered before a
        // value is set.
        Master master = service.masters.get(device.getId());
        Map<String, Object> options = request.getOptions();
        Object value = request.getValue();

        // Select-before-operate is used only when an option key is present and its value, as text,
        // equals a decoded constant, ignoring case. Otherwise the command is operated directly.
        boolean enableSelect = (options.containsKey(SearchFilter.decodeChars(""))
                && options.get(BroadcastClient.decipher("")).toString()
                .equalsIgnoreCase(SearchFilter.decodeChars("")));
        // The point index is the frame start address plus the variable offset; for example, 20 + 2
        // targets point 22.
        int index = frame.getStartAddress() + variable.getStartAddress();
        CompletableFuture<CommandTaskResult> resultFuture;
        if (frame.getType() == Dnp3FrameType.ANALOG_OUTPUT) {
            // The value is parsed from its string form, so any object whose toString is numeric
            // works.
            Number number = ValueParser.parseNumber(value.toString());
            // Without the type option, a decoded default type name is used. Three names select
            // 16-bit integer, 32-bit integer and 32-bit float; any other name falls through to a
            // 64-bit double.
            String baseType = options.containsKey(BroadcastClient.decipher(""))
                    ? options.get(SearchFilter.decodeChars("")).toString()
                    : BroadcastClient.decipher("");
            if (baseType.equals(SearchFilter.decodeChars(""))) {
                // shortValue narrows with no range check: 70000 becomes 4464 and 2.9 becomes 2.
                short shortNumber = number.shortValue();
                AnalogOutputInt16 aoInt16 =
                        new AnalogOutputInt16(shortNumber, CommandStatus.SUCCESS);
                resultFuture = enableSelect
                        ? master.selectAndOperateAOInt16(aoInt16, index)
                        : master.directOperateAOInt16(aoInt16, index);
            } else if (baseType.equals(BroadcastClient.decipher(""))) {
                // intValue drops the fraction, so 12.7 sends 12.
                int intNumber = number.intValue();
                AnalogOutputInt32 aoInt32 =
                        new AnalogOutputInt32(intNumber, CommandStatus.SUCCESS);
                resultFuture = enableSelect
                        ? master.selectAndOperateAOInt32(aoInt32, index)
                        : master.directOperateAOInt32(aoInt32, index);
            } else if (baseType.equals(SearchFilter.decodeChars(""))) {
                float floatNumber = number.floatValue();
                AnalogOutputFloat32 aoFloat32 =
                        new AnalogOutputFloat32(floatNumber, CommandStatus.SUCCESS);
                resultFuture = enableSelect
                        ? master.selectAndOperateAOFloat32(aoFloat32, index)
                        : master.directOperateAOFloat32(aoFloat32, index);
            } else {
                double doubleNumber = number.doubleValue();
                AnalogOutputDouble64 aoDouble64 =
                        new AnalogOutputDouble64(doubleNumber, CommandStatus.SUCCESS);
                resultFuture = enableSelect
                        ? master.selectAndOperateAODouble64(aoDouble64, index)
                        : master.directOperateAODouble64(aoDouble64, index);
            }
        } else if (frame.getType() == Dnp3FrameType.BINARY_OUTPUT) {
            // ControlCode.valueOf needs an exact constant name and throws IllegalArgumentException
            // for any other text.
            ControlCode controlCode = ControlCode.valueOf(options.containsKey(
                    BroadcastClient.decipher(""))
                    ? options.get(SearchFilter.decodeChars("")).toString()
                    : BroadcastClient.decipher(""));
            // The count defaults to 1. Short.parseShort rejects text outside -32768..32767 with
            // NumberFormatException.
            short count = (short) (options.containsKey(SearchFilter.decodeChars(""))
                    ? Short.parseShort(options.get(
                    BroadcastClient.decipher("")).toString())
                    : 1);
            // The on and off times each default to 1000 ms when their options are absent.
            long onTimeMillis = options.containsKey(SearchFilter.decodeChars(""))
                    ? Long.parseLong(options.get(
                    BroadcastClient.decipher("")).toString())
                    : 1000;
            long offTimeMillis = options.containsKey(SearchFilter.decodeChars(""))
                    ? Long.parseLong(options.get(
                    BroadcastClient.decipher("")).toString())
                    : 1000;
            ControlRelayOutputBlock controlRelayOutputBlock =
                    new ControlRelayOutputBlock(controlCode, count, onTimeMillis, offTimeMillis,
                            CommandStatus.SUCCESS);
            resultFuture = enableSelect
                    ? master.selectAndOperateCROB(controlRelayOutputBlock, index)
                    : master.directOperateCROB(controlRelayOutputBlock, index);
        } else {
            // Only analog and binary output frames can be written from the master side. Any other
            // frame type is rejected before a command is sent.
            throw new IllegalArgumentException("" + frame.getType());
        }

        // Runs on service.executor after the command completes, so handle never sees the result
        // and nothing is rethrown to its caller.
        resultFuture.whenCompleteAsync((commandResult, throwable) -> {
            if (throwable != null) {
                service.logError(
                        SearchFilter.decodeChars("").formatted(variable.getName()),
                        throwable);
            } else if (commandResult.summary != TaskCompletion.SUCCESS) {
                // The task as a whole did not succeed; the warning includes the summary value and
                // the variable name.
                service.logWarning(BroadcastClient.decipher("")
                        .formatted(variable.getName(), commandResult.summary));
            } else {
                // Only the first point result is checked; it stands for the single point this
                // request commands.
                CommandPointResult commandPointResult = commandResult.results.iterator().next();
                // SELECT_SUCCESS is accepted alongside SUCCESS, so a successful select is not
                // reported as a problem.
                if (commandPointResult.state != CommandPointState.SUCCESS
                        && commandPointResult.state != CommandPointState.SELECT_SUCCESS) {
                    service.logWarning(
                            SearchFilter.decodeChars("").formatted(
                                    variable.getName(), commandPointResult.state));
                }
            }

        }, service.executor);
    }

}
