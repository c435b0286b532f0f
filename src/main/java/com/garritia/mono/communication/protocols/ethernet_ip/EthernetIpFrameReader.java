/*
 * Reads the current values of a device's frames over the shared etherip client and turns each raw
 * CIP result into a typed variable value with a timestamp. readFrame splits the active variables
 * of a frame into plain, REAL and BIT groups. Plain tags are fetched 20 per request and REAL tags
 * 5 per request. BIT variables are first grouped by the parent word that holds them, so each word
 * is read once and every bit is taken from it. Each request runs while holding the communicator's
 * lock, so it never overlaps another reader or a write. Failures are logged per variable or per
 * batch, and only successful values are returned.
 */
package com.garritia.mono.communication.protocols.ethernet_ip;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpBitParentType;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpVariableType;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.log.model.LogEntryList;
import com.garritia.mono.shared.util.ValueParser;
import com.garritia.mono.tracking.model.MapVariableDto;

import etherip.types.CIPData;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;

class EthernetIpFrameReader implements FrameValueReader<EthernetIpFrame, EthernetIpVariable> {
    /**
     * Owner of the client and of the index helpers; also used for logging.
     */
    final EthernetIpCommunicator communicator;

    /**
     * Converts the first element of the CIP data according to the configured variable type.
     * Numbers and booleans go through their string form and ValueParser. SINT and INT end up as
     * short, DINT and DWORD as int, LINT as long and REAL as float.
     */
    private VariableValue<?> toVariableValue(EthernetIpVariable variable, CIPData data, Date date) throws Exception {
        VariableValue<?> variableValue;
        switch (variable.getType()) {
            case BIT:
                // Position of the bit inside its parent word: bit 37 is 37 % 32 = 5 in a DWORD
                // parent and 37 % 8 = 5 in a byte parent.
                int bitIndex = this.communicator.parseIndex(variable.getName()) %
                        (variable.getBitParentType() == EthernetIpBitParentType.DWORD ? Integer.SIZE : Byte.SIZE);
                // Shifts the wanted bit to position 0 and masks it. With a parent value of 32 and
                // bit index 5, 32 >> 5 & 1 is 1, so the value is true.
                variableValue =
                        new BoolVariableValue((data.getNumber(0).intValue() >> bitIndex & 0b0001) != 0, date);
                break;
            case BOOL:
                variableValue =
                        new BoolVariableValue(ValueParser.parseBoolean(data.getNumber(0).toString()), date);
                break;
            case SINT:
            case INT:
                variableValue = new NumberVariableValue(
                        ValueParser.parseNumber(data.getNumber(0).toString()).shortValue(), date);
                break;
            case LINT:
                variableValue = new NumberVariableValue(
                        ValueParser.parseNumber(data.getNumber(0).toString()).longValue(), date);
                break;
            case DINT:
            case DWORD:
                variableValue = new NumberVariableValue(
                        ValueParser.parseNumber(data.getNumber(0).toString()).intValue(), date);
                break;
            case REAL:
                variableValue = new NumberVariableValue(
                        ValueParser.parseNumber(data.getNumber(0).toString()).floatValue(), date);
                break;
            case STRING:
                variableValue = new StringVariableValue(data.getString(), date);
                break;
            default:
                // Reached for a variable type with no case above. The message carries the data's
                // type, and the caller logs it for this variable only.
                throw new IllegalArgumentException(data.getType() + "");
        }
        return variableValue;
    }

    private List<Pair<EthernetIpVariable, VariableValue<?>>> readPlainVariables(Integer slot, List<EthernetIpVariable> variables) {
        List<Pair<EthernetIpVariable, VariableValue<?>>> plainValueData = new ArrayList<>();
        // Sorting by name makes the batches the same on every read. The list is the frame-local
        // one built in readFrame, so sorting it in place affects nothing else.
        variables.sort(Comparator.comparing(Variable::getName));
        // At most 20 tags go into one request; the same constant is passed to readTags below.
        for (List<EthernetIpVariable> partition : ListUtils.partition(variables, 20)) {
            String[] tags = new String[partition.size()];
            int i = 0;
            while (i < partition.size()) {
                tags[i] = partition.get(i).getName();
                i++;
            }
            // Holding the communicator lock keeps this request from overlapping other reads and
            // writes on the single client.
            synchronized (this.communicator) {
                try {
                    CIPData[] data = this.communicator.client.readTags(slot, 20, tags);
                    // One timestamp, taken after the request, is shared by all values of the
                    // batch.
                    Date date = new Date();
                    // Results are matched to variables by position, so this relies on readTags
                    // returning them in the order of the tag array.
                    for (int j = 0; j < data.length; j++) {
                        EthernetIpVariable v = partition.get(j);
                        try {
                            // A conversion failure drops only this variable; the rest of the batch
                            // is still stored.
                            plainValueData.add(MutablePair.of(v, toVariableValue(v, data[j], date)));
                        } catch (Exception e) {
                            this.communicator.logError(MapVariableDto.decodeString("")
                                            .formatted(v.getName()),
                                    e
                            );
                        }
                    }
                } catch (Exception e) {
                    // If the whole request fails, none of the batch's values are returned, and the
                    // joined tag names are logged.
                    this.communicator.logError(LogEntryList.decodeString("")
                                    .formatted(String.join(MapVariableDto.decodeString(""), tags)),
                            e);
                }
            }
        }
        return plainValueData;
    }

    @Override
    public List<Pair<EthernetIpVariable, VariableValue<?>>> read(List<EthernetIpFrame> frames) {
        // Frames are read one after another, and their results are joined in frame order.
        return frames.stream()
                .flatMap(frame -> readFrame(frame).stream())
                .collect(Collectors.toList());
    }

    private List<Pair<EthernetIpVariable, VariableValue<?>>> readBitVariables(Integer slot,
                                                                              List<EthernetIpVariable> variables) {
        List<Pair<EthernetIpVariable, VariableValue<?>>> bitValueData = new ArrayList<>();
        // Keys are parent word tag names, and each value lists the bit variables held in that
        // word. Several bits of one word therefore cost a single read.
        Map<String, List<EthernetIpVariable>> tagList = new HashMap<>();
        for (EthernetIpVariable v : variables) {
            try {
                // With a DWORD parent, bit 37 maps to word 1, and the name's index is rewritten to
                // 1. Variables whose names cannot be parsed are logged and left out.
                int index = this.communicator.parseIndex(v.getName());
                int parentIndex = this.communicator.toWordIndex(v, index);
                String fixedName = this.communicator.replaceIndex(v.getName(), parentIndex);
                tagList.computeIfAbsent(fixedName, k -> new ArrayList<>()).add(v);
            } catch (Exception e) {
                this.communicator.logError(MapVariableDto.decodeString("")
                                .formatted(v.getName()),
                        e);
            }
        }
        // Sorted so that the batches of parent tags come out the same on each read.
        List<String> sortedTagList = tagList.keySet()
                .stream()
                .sorted()
                .collect(Collectors.toList());
        for (List<String> partition : ListUtils.partition(sortedTagList, 20)) {
            String[] tags = new String[partition.size()];
            int i = 0;
            while (i < partition.size()) {
                tags[i] = partition.get(i);
                i++;
            }
            synchronized (this.communicator) {
                try {
                    CIPData[] data = this.communicator.client.readTags(slot, 20, tags);
                    Date date = new Date();
                    for (int j = 0; j < data.length; j++) {
                        // Each returned word is matched back to its bit variables by the tag name
                        // at the same position, and every one of those variables is decoded from
                        // that one word.
                        List<EthernetIpVariable> bitVariables = tagList.get(tags[j]);
                        for (EthernetIpVariable v : bitVariables) {
                            try {
                                bitValueData.add(MutablePair.of(v, toVariableValue(v, data[j], date)));
                            } catch (Exception e) {
                                this.communicator.logError(LogEntryList.decodeString("")
                                                .formatted(v.getName()),
                                        e
                                );
                            }
                        }
                    }
                } catch (Exception e) {
                    this.communicator.logError(MapVariableDto.decodeString("")
                                    .formatted(String.join(LogEntryList.decodeString(""), tags)),
                            e
                    );
                }
            }
        }
        return bitValueData;
    }

    private List<Pair<EthernetIpVariable, VariableValue<?>>> readRealVariables(Integer slot,
                                                                               List<EthernetIpVariable> variables) {
        List<Pair<EthernetIpVariable, VariableValue<?>>> realValueData = new ArrayList<>();
        // REAL tags get a smaller batch of 5 per request; otherwise the handling matches
        // readPlainVariables.
        variables.sort(Comparator.comparing(Variable::getName));
        for (List<EthernetIpVariable> partition : ListUtils.partition(variables, 5)) {
            String[] tags = new String[partition.size()];
            int i = 0;
            while (i < partition.size()) {
                tags[i] = partition.get(i).getName();
                i++;
            }
            synchronized (this.communicator) {
                try {
                    CIPData[] data = this.communicator.client.readTags(slot, 5, tags);
                    Date date = new Date();
                    for (int j = 0; j < data.length; j++) {
                        EthernetIpVariable v = partition.get(j);
                        try {
                            realValueData.add(MutablePair.of(v, toVariableValue(v, data[j], date)));
                        } catch (Exception e) {
                            this.communicator.logError(LogEntryList.decodeString("")
                                            .formatted(v.getName()),
                                    e
                            );
                        }
                    }
                } catch (Exception e) {
                    this.communicator.logError(MapVariableDto.decodeString("")
                                    .formatted(String.join(LogEntryList.decodeString(""), tags)),
                            e
                    );
                }
            }
        }
        return realValueData;
    }

    private List<Pair<EthernetIpVariable, VariableValue<?>>> readFrame(EthernetIpFrame frame) {
        // All reads for the frame use the device's slot.
        Integer slot = frame.getDevice().getSlot();
        List<EthernetIpVariable> plainVariables = new ArrayList<>();
        List<EthernetIpVariable> bitVariables = new ArrayList<>();
        List<EthernetIpVariable> realVariables = new ArrayList<>();
        for (EthernetIpVariable variable : frame.getVariables()) {
            // Inactive variables are skipped and produce no value.
            if (!variable.getIsActive()) {
                continue;
            }
            if (variable.getType() == EthernetIpVariableType.BIT) {
                bitVariables.add(variable);
                continue;
            }
            if (variable.getType() == EthernetIpVariableType.REAL) {
                realVariables.add(variable);
                continue;
            }
            plainVariables.add(variable);
        }
        // The returned list holds plain values first, then REAL values, then BIT values; the list
        // from readPlainVariables is the one that gets extended.
        List<Pair<EthernetIpVariable, VariableValue<?>>> valueData = readPlainVariables(slot, plainVariables);
        valueData.addAll(readRealVariables(slot, realVariables));
        valueData.addAll(readBitVariables(slot, bitVariables));
        return valueData;
    }

    EthernetIpFrameReader(EthernetIpCommunicator communicator) {
        this.communicator = communicator;
    }
}
