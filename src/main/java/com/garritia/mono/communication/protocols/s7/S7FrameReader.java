/*
 * Turns S7 frame definitions into timestamped variable values. It reads each frame's raw bytes
 * from the PLC and decodes every active variable from offsets inside that buffer. read() groups
 * the frames into requests, readChunk() picks a single read or a multi-item read, and both paths
 * meet in toVariableValue(). Access to the shared client is serialized by locking the S7Protocol
 * wrapper, which is the same lock S7ValueWriter uses.
 */
package com.garritia.mono.communication.protocols.s7;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.values.BoolVariableValue;
import com.garritia.mono.communication.base.model.values.NumberVariableValue;
import com.garritia.mono.communication.base.model.values.StringVariableValue;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.datasource.sql.model.metadata.ColumnMetadata;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.comtel2000.mokka7.block.S7DataItem;
import org.comtel2000.mokka7.exception.S7Exception;
import org.comtel2000.mokka7.type.AreaType;
import org.comtel2000.mokka7.type.DataType;
import org.comtel2000.mokka7.util.ReturnCode;
import org.comtel2000.mokka7.util.S7;

/**
 * Reads S7 frames in batches bounded by the PDU length. A batch holding a single frame
 * is read directly, larger batches are read with readMultiVars.
 */
class S7FrameReader implements FrameValueReader<S7Frame, S7Variable> {

    /**
     * Supplies the client connection, the PDU length and the logging calls. It also acts as the
     * lock object for every client call.
     */
    final S7Protocol clientWrapper;

    S7FrameReader(S7Protocol clientWrapper) {
        this.clientWrapper = clientWrapper;
    }

    @Override
    public List<Pair<S7Variable, VariableValue<?>>> read(List<S7Frame> frames) {
        // Sort by quantity, then by name
        frames.sort(Comparator.comparingInt(S7Frame::getQuantity).thenComparing(Frame::getName));

        var resultList = new ArrayList<Pair<S7Variable, VariableValue<?>>>();

        // Each frame counts its quantity plus 12 bytes towards the request size
        var requestSize = 0;
        var readArgsList = new ArrayList<S7Frame>();
        for (var frame : frames) {
            // The 12 bytes are added to the frame's data length to count its per-item overhead.
            var itemSize = frame.getQuantity() + 12;

            // Read the collected frames once the next one would exceed the PDU length or 20 frames are collected
            if (requestSize + itemSize > clientWrapper.client.getPduLength() - 12 || readArgsList.size() == 20) {
                resultList.addAll(readChunk(readArgsList));
                requestSize = 0;
                readArgsList.clear();
            }

            requestSize += itemSize;
            readArgsList.add(frame);
        }
        // Whatever is left after the loop still has to be read, because the loop only reads when a
        // new frame would not fit.
        if (!readArgsList.isEmpty()) {
            resultList.addAll(readChunk(readArgsList));
        }

        return resultList;
    }

    private List<Pair<S7Variable, VariableValue<?>>> readChunk(List<S7Frame> args) {
        return args.size() == 1 ? readFrame(args.get(0)) : readFramesBatch(args);
    }

    private List<Pair<S7Variable, VariableValue<?>>> readFrame(S7Frame frame) {
        // The frame's type constant must have the same name as a mokka7 AreaType. Otherwise
        // Enum.valueOf throws IllegalArgumentException.
        AreaType areaType = AreaType.valueOf(frame.getType().name());
        // Only DB areas use a block number. Other areas, and DB frames without one, use 0.
        int dbNumber = (areaType == AreaType.DB && frame.getDbNumber() != null) ? frame.getDbNumber() : 0;
        final int startOffset = frame.getStartAddress();
        final int size = frame.getQuantity();

        byte[] data;
        // Holding the wrapper's lock keeps this read from interleaving with other reads or writes
        // on the same client.
        synchronized (clientWrapper) {
            try {
                data = clientWrapper.client.readBytes(areaType, dbNumber, startOffset, size);
            } catch (S7Exception e) {
                clientWrapper.logError(FiredAlarmDto.getMessageFormat("")
                        .formatted(frame.getName()), e);
                // When the read fails, the error is logged and no values are returned for this
                // frame, so callers get an empty list rather than an exception.
                return List.of();
            }
        }

        // Every variable of the frame gets this single timestamp, taken after the bytes arrive.
        final var datetime = new Date();
        var resultList = new ArrayList<Pair<S7Variable, VariableValue<?>>>();
        for (var variable : frame.getVariables()) {
            if (!variable.getIsActive())
                continue;

            try {
                final var variableValue = toVariableValue(variable, data, datetime);
                resultList.add(MutablePair.of(variable, variableValue));
            } catch (Exception e) {
                clientWrapper.logError(ColumnMetadata.t("")
                        .formatted(variable.getName()), e);
            }
        }
        return resultList;
    }

    private List<Pair<S7Variable, VariableValue<?>>> readFramesBatch(List<S7Frame> frames) {
        var dataItems = frames.stream().map(frame -> {
            var areaType = AreaType.valueOf(frame.getType().name());
            var dbNumber = (areaType == AreaType.DB && frame.getDbNumber() != null) ? frame.getDbNumber() : 0;
            // Each item asks for quantity bytes starting at the frame's start address. The
            // variables then index into that buffer.
            return new S7DataItem(areaType, DataType.BYTE, dbNumber, frame.getStartAddress(), frame.getQuantity());
        }).toArray(S7DataItem[]::new);

        synchronized (clientWrapper) {
            try {
                // readMultiVars fills in each item's result code and data. These are read back
                // after the lock is released.
                clientWrapper.client.readMultiVars(dataItems, dataItems.length);
            } catch (S7Exception e) {
                clientWrapper.logError(FiredAlarmDto.getMessageFormat("")
                        .formatted(frames.stream().map(Frame::getName).collect(Collectors.joining(ColumnMetadata.t("")))), e);
                // When the whole request fails, the error is logged with the names of all frames
                // joined together, and no values come back for the batch.
                return List.of();
            }
        }

        final var datetime = new Date();
        var resultList = new ArrayList<Pair<S7Variable, VariableValue<?>>>();

        // Parse response data items
        for (int i = 0; i < dataItems.length; i++) {
            final var dataItem = dataItems[i];
            // Index i pairs each data item with its frame, because the items were built from the
            // frame list in the same order.
            final var frame = frames.get(i);
            // A result code of 0 means this item was read. Any other code logs a warning with
            // mokka7's error text and skips only this frame.
            if (dataItem.result == 0) {
                for (var variable : frame.getVariables()) {
                    if (!variable.getIsActive())
                        continue;

                    try {
                        final var variableValue = toVariableValue(variable, dataItem.data, datetime);
                        resultList.add(MutablePair.of(variable, variableValue));
                    } catch (Exception e) {
                        clientWrapper.logError(ColumnMetadata.t("")
                                .formatted(variable.getName()), e);
                    }
                }
            } else {
                clientWrapper.logWarning(FiredAlarmDto.getMessageFormat("")
                        .formatted(frame.getName(), ReturnCode.getErrorText(dataItem.result)));
            }
        }

        return resultList;
    }

    /**
     * Decodes one variable from the frame's buffer. variable.getStartAddress() is an offset inside
     * the buffer, not an absolute PLC address.
     */
    private VariableValue<?> toVariableValue(S7Variable variable, byte[] data, Date datetime) {
        return switch (variable.getType()) {
            case BIT -> new BoolVariableValue(
                    S7.getBitAt(data, variable.getStartAddress(), variable.getBitOffset()), datetime);
            case BYTE -> new NumberVariableValue(S7.getByteAt(data, variable.getStartAddress()), datetime);
            case WORD -> new NumberVariableValue(S7.getWordAt(data, variable.getStartAddress()), datetime);
            // The 16-bit signed value is boxed as an Integer before it is wrapped.
            case INT -> new NumberVariableValue(Integer.valueOf(S7.getShortAt(data, variable.getStartAddress())), datetime);
            case DWORD -> new NumberVariableValue(S7.getDWordAt(data, variable.getStartAddress()), datetime);
            case DINT -> new NumberVariableValue(S7.getDIntAt(data, variable.getStartAddress()), datetime);
            case REAL -> new NumberVariableValue(S7.getFloatAt(data, variable.getStartAddress()), datetime);
            case LREAL -> new NumberVariableValue(S7.getLFloatAt(data, variable.getStartAddress()), datetime);
            case S7_DATETIME ->
                    new NumberVariableValue(S7.getDateTimeAt(data, variable.getStartAddress()).getTime(), datetime);
            case S7_STRING -> new StringVariableValue(S7.getS7StringAt(data, variable.getStartAddress()), datetime);
            case S7_WSTRING -> new StringVariableValue(S7.getS7WStringAt(data, variable.getStartAddress()), datetime);
            default -> null;
        };
    }
}
