/*
 * Carries out set-value requests for S7 variables by writing to the PLC through the shared client.
 * handle() works out the absolute address and sends bits, strings and numeric types down separate
 * paths. All writes hold the S7Protocol wrapper's lock, the same lock S7FrameReader takes, so
 * reads and writes never overlap on the client.
 */
package com.garritia.mono.communication.protocols.s7;

import com.garritia.mono.communication.base.exceptions.SetValueException;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.s7.converters.FrameArea;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.datatransfer.model.DataTransferSummary;
import com.garritia.mono.shared.util.DateNumberConverter;

import java.util.Date;

import org.comtel2000.mokka7.exception.S7Exception;
import org.comtel2000.mokka7.type.AreaType;
import org.comtel2000.mokka7.util.S7;

class S7ValueWriter implements SetValueRequestHandler<S7Variable> {

    /**
     * This wrapper supplies the client, and writes also lock on it.
     */
    final S7Protocol clientWrapper;

    S7ValueWriter(S7Protocol clientWrapper) {
        this.clientWrapper = clientWrapper;
    }

    @Override
    public void handle(SetValueRequest<S7Variable> request) {
        S7Variable variable = request.getVariable();
        S7Frame frame = variable.getFrame();
        Object value = request.getValue();

        AreaType areaType = AreaType.valueOf(frame.getType().name());
        int dbNumber = (areaType == AreaType.DB && frame.getDbNumber() != null) ? frame.getDbNumber() : 0;
        // The absolute address is the frame start plus the variable's offset. For example, a frame
        // at 100 with a variable at 4 writes at 110 minus 6, that is at 104. The reader instead
        // indexes its buffer by the variable's offset alone.
        int offset = frame.getStartAddress() + variable.getStartAddress();

        synchronized (clientWrapper) {
            try {
                if (variable.getType() == FrameArea.BIT) {
                    writeBit(variable, value, areaType, dbNumber, offset);
                } else if (variable.getType() == FrameArea.S7_STRING || variable.getType() == FrameArea.S7_WSTRING) {
                    writeString(variable, value, areaType, dbNumber, offset);
                } else {
                    writeBytes(variable, value, areaType, dbNumber, offset);
                }
            } catch (S7Exception e) {
                throw new SetValueException(DataTransferSummary.getMessageFormat("").formatted(variable.getName()), e);
            }
        }
    }

    /**
     * Rewrites one bit by reading its byte and writing it back. The caller holds the lock, so no
     * other client call can run between the read and the write.
     */
    private void writeBit(S7Variable variable, Object value, AreaType areaType, int dbNumber, int offset)
            throws S7Exception {
        byte existingValue = clientWrapper.client.readByte(areaType, dbNumber, offset);
        byte newValue;
        // The value must not be null, because toString() is called on it.
        if (DateNumberConverter.parseBoolean(value.toString())) {
            // For example, with existing 0b00000101 and bit offset 1, setting gives 0b00000111.
            // Clearing with bit offset 0 gives 0b00000100.
            newValue = (byte) (existingValue | (0x01 << variable.getBitOffset()));
        } else {
            newValue = (byte) (existingValue & ~(0x01 << variable.getBitOffset()));
        }
        clientWrapper.client.writeByte(areaType, dbNumber, offset, newValue);
    }

    private void writeString(S7Variable variable, Object value, AreaType areaType, int dbNumber, int offset)
            throws S7Exception {
        // The length sent is the variable's maximum length when set. Otherwise it is the text's
        // own length, so "abc" gives 3.
        int size = variable.getMaxLen() == null ? value.toString().length() : variable.getMaxLen();
        if (variable.getType() == FrameArea.S7_STRING) {
            clientWrapper.client.writeS7String(areaType, dbNumber, offset, size, value.toString());
        } else {
            clientWrapper.client.writeS7WString(areaType, dbNumber, offset, size, value.toString());
        }
    }

    private void writeBytes(S7Variable variable, Object value, AreaType areaType, int dbNumber, int offset)
            throws S7Exception {
        // Numeric and date-time types end up here as fixed-size big-endian buffers written at the
        // computed offset.
        byte[] data = toBytes(variable, value);
        clientWrapper.client.writeBytes(areaType, dbNumber, offset, data);
    }

    private byte[] toBytes(S7Variable variable, Object value) {
        // The buffer is sized before the value is parsed, so an unsupported type fails in
        // getTypeSize before any parsing.
        byte[] bytes = new byte[getTypeSize(variable)];
        Object numberValue = DateNumberConverter.parseNumberOrThrow(value.toString());

        switch (variable.getType()) {
            // byteValue keeps only the low 8 bits, so 300 is written as 44.
            case BYTE -> S7.setByteAt(bytes, 0, ((Number) numberValue).byteValue());
            case WORD -> S7.setWordAt(bytes, 0, ((Number) numberValue).intValue());
            case INT -> S7.setShortAt(bytes, 0, ((Number) numberValue).shortValue());
            case DWORD -> S7.setDWordAt(bytes, 0, ((Number) numberValue).longValue());
            case DINT -> S7.setDIntAt(bytes, 0, ((Number) numberValue).intValue());
            case REAL -> S7.setFloatAt(bytes, 0, ((Number) numberValue).floatValue());
            case LREAL -> S7.setLFloatAt(bytes, 0, ((Number) numberValue).doubleValue());
            case S7_DATETIME -> {
                // The number is read as epoch milliseconds.
                Date date = new Date(((Number) numberValue).longValue());
                S7.setDateTimeAt(bytes, 0, date);
            }
            default -> throw new IllegalArgumentException("Unsupported variable type: " + variable.getType());
        }

        return bytes;
    }

    /**
     * Gives the byte width of each fixed-size S7 type. BIT and string types are never routed here
     * by handle() and throw if they reach it.
     */
    private int getTypeSize(S7Variable variable) {
        return switch (variable.getType()) {
            case BYTE -> 1;
            case WORD, INT -> 2;
            case DWORD, DINT, REAL -> 4;
            case LREAL, S7_DATETIME -> 8;
            default -> throw new IllegalArgumentException("Unsupported variable type: " + variable.getType());
        };
    }
}
