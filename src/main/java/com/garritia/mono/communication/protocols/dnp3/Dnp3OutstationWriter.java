/*
 * Applies set-value requests to local DNP3 outstations, grouping the requests by device so that
 * each device gets one change set. Each request becomes a measurement of its frame's type at its
 * point index. The measurement is stamped with the current time and carries quality flags taken
 * from the options. A request that fails conversion is logged and dropped from its group. The
 * remaining requests are applied to the outstation first and then to the device state that the
 * service keeps.
 */
package com.garritia.mono.communication.protocols.dnp3;

import com.automatak.dnp3.AnalogInput;
import com.automatak.dnp3.AnalogOutputStatus;
import com.automatak.dnp3.BinaryInput;
import com.automatak.dnp3.BinaryOutputStatus;
import com.automatak.dnp3.Counter;
import com.automatak.dnp3.DoubleBitBinaryInput;
import com.automatak.dnp3.FrozenCounter;
import com.automatak.dnp3.Outstation;
import com.automatak.dnp3.OutstationChangeSet;
import com.automatak.dnp3.enums.DoubleBit;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueHandler;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.shared.util.ValueParser;
import com.garritia.mono.system.monitor.SystemMessages;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class Dnp3OutstationWriter implements SetValueHandler<Dnp3Variable> {

    /**
     * Supplies the outstations and device states, both keyed by device id, and the error logging.
     */
    final Dnp3Communication service;

    Dnp3OutstationWriter(Dnp3Communication service) {
        this.service = service;
    }

    @Override
    public void handleSetValues(List<SetValueRequest<Dnp3Variable>> setValueRequests) {
        // groupingBy yields one list per device, so requests for several devices are applied as
        // separate batches. The order of devices follows the map and is not fixed.
        setValueRequests.stream().collect(Collectors.groupingBy(setValueRequest -> {
            return setValueRequest.getVariable().getFrame().getDevice();
        })).entrySet().stream().filter(devicePrioritiesEntry -> {
            return !devicePrioritiesEntry.getValue().isEmpty();
        }).forEach(devicePrioritiesEntry -> {
            applyToOutstation(devicePrioritiesEntry.getKey(), devicePrioritiesEntry.getValue());
        });
    }

    /**
     * Changes the list it is given: failed requests are removed, so the error message after apply
     * names only requests that were in the change set.
     */
    private void applyToOutstation(Dnp3Device device,
                                   List<SetValueRequest<Dnp3Variable>> setValueRequests) {

        OutstationChangeSet changeSet = new OutstationChangeSet();
        Iterator<SetValueRequest<Dnp3Variable>> iterator =
                setValueRequests.iterator();
        // An explicit iterator is needed because requests are removed during the loop. Removing
        // through the list inside a for-each would throw ConcurrentModificationException.
        while (iterator.hasNext()) {
            SetValueRequest<Dnp3Variable> setValueRequest = iterator.next();
            Dnp3Variable variable = setValueRequest.getVariable();
            Object value = setValueRequest.getValue();
            Map<String, Object> options = setValueRequest.getOptions();

            // One bad value does not stop the batch; the change set still carries the other
            // points.
            try {
                updateOutstationPoint(changeSet, variable, value, options);
            } catch (Exception e) {
                iterator.remove();
                service.logError(
                        ScriptApiCallDto.decodeString("").formatted(variable.getName()),
                        e);
            }
        }

        // Both lookups use the same device id. A null outstation fails at apply inside the try
        // below and is logged.
        Outstation outstation = service.outstations.get(device.getId());
        Dnp3DeviceState database = service.deviceStates.get(device.getId());
        try {
            // The outstation is updated first, then the local state; if the outstation call
            // throws, the state is left unchanged.
            outstation.apply(changeSet);
            changeSet.apply(database);
        } catch (Exception e) {
            // Lists every request still in the list, joined with a decoded separator, because all
            // of them were in the failed change set.
            String variableNames = setValueRequests.stream()
                    .map(sv -> sv.getVariable().getName())
                    .collect(Collectors.joining(SystemMessages.decode("")));
            service.logError(ScriptApiCallDto.decodeString("").formatted(variableNames), e);
        }
    }

    /**
     * Turns one request into a measurement and adds it to the change set. Parse errors propagate
     * to the caller, which drops the request.
     */
    private void updateOutstationPoint(OutstationChangeSet changeSet, Dnp3Variable variable,
                                       Object value, Map<String, Object> options) {
        Dnp3Frame frame = variable.getFrame();
        int index = frame.getStartAddress() + variable.getStartAddress();
        // Quality flags default to 1 and are parsed as a signed byte, so text above 127, such as
        // "200", throws NumberFormatException.
        byte flags = Byte.parseByte(options
                .getOrDefault(SystemMessages.decode(""), 1)
                .toString());
        // Each point gets the time of conversion, not a time taken from the request.
        long timestamp = System.currentTimeMillis();

        // A frame type that has no case adds nothing and raises no error.
        switch (frame.getType()) {
            // Analog outputs and their status type both use AnalogOutputStatus; binary outputs
            // below likewise use BinaryOutputStatus.
            case ANALOG_OUTPUT, ANALOG_OUTPUT_STATUS -> {
                double doubleValue = ValueParser.parseNumber(value.toString()).doubleValue();
                AnalogOutputStatus outputStatus = new AnalogOutputStatus(doubleValue, flags, timestamp);
                changeSet.update(outputStatus, index);
            }
            case BINARY_INPUT -> {
                boolean booleanValue = ValueParser.parseBoolean(value.toString());
                BinaryInput binaryInput = new BinaryInput(booleanValue, flags, timestamp);
                changeSet.update(binaryInput, index);
            }
            case DOUBLE_BIT_BINARY_INPUT -> {
                int intValue = ValueParser.parseNumber(value.toString()).intValue();
                // The parsed number is truncated to int before DoubleBit.fromType maps it to a
                // state.
                DoubleBit doubleBit = DoubleBit.fromType(intValue);
                DoubleBitBinaryInput doubleBitBinaryInput =
                        new DoubleBitBinaryInput(doubleBit, flags, timestamp);
                changeSet.update(doubleBitBinaryInput, index);
            }
            case BINARY_OUTPUT, BINARY_OUTPUT_STATUS -> {
                boolean booleanValue1 = ValueParser.parseBoolean(value.toString());
                BinaryOutputStatus outputStatus = new BinaryOutputStatus(booleanValue1, flags, timestamp);
                changeSet.update(outputStatus, index);
            }
            // Counters are parsed as a Number and only the long part is kept, so 5.8 becomes 5.
            case COUNTER -> {
                long longValue1 = ValueParser.parseNumber(value.toString()).longValue();
                Counter counter = new Counter(longValue1, flags, timestamp);
                changeSet.update(counter, index);
            }
            case FROZEN_COUNTER -> {
                long longValue = ValueParser.parseNumber(value.toString()).longValue();
                FrozenCounter counter = new FrozenCounter(longValue, flags, timestamp);
                changeSet.update(counter, index);
            }
            case ANALOG_INPUT -> {
                double doubleValue1 = ValueParser.parseNumber(value.toString()).doubleValue();
                AnalogInput analogInput = new AnalogInput(doubleValue1, flags, timestamp);
                changeSet.update(analogInput, index);
            }
        }
    }

}
