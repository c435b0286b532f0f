/*
 * Handles set-value requests by encoding the requested value as CIP data for the variable's type
 * and writing it to the device's tag over the communicator's client. A BIT variable has no tag of
 * its own. Instead, the writer reads its parent word, sets or clears the one bit, and writes the
 * whole word back. The read and the write run under the communicator lock, so no scheduled read or
 * other write from these classes runs between them. Any failure is rethrown as a SetValueException
 * naming the variable.
 */
package com.garritia.mono.communication.protocols.ethernet_ip;

import com.garritia.mono.communication.base.exceptions.SetValueException;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpBitParentType;
import com.garritia.mono.communication.protocols.ethernet_ip.converter.EthernetIpVariableType;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpFrame;
import com.garritia.mono.communication.protocols.ethernet_ip.model.EthernetIpVariable;
import com.garritia.mono.script.services.GlobalObjectService;
import com.garritia.mono.shared.util.ValueParser;

import etherip.types.CIPData;

import static etherip.types.CIPData.Type.BITS;
import static etherip.types.CIPData.Type.BOOL;
import static etherip.types.CIPData.Type.DINT;
import static etherip.types.CIPData.Type.INT;
import static etherip.types.CIPData.Type.LINT;
import static etherip.types.CIPData.Type.REAL;
import static etherip.types.CIPData.Type.SINT;
import static etherip.types.CIPData.Type.STRUCT;

class EthernetIpValueWriter implements SetValueRequestHandler<EthernetIpVariable> {
    /**
     * Supplies the client, the lock and the index helpers.
     */
    final EthernetIpCommunicator communicator;

    EthernetIpValueWriter(EthernetIpCommunicator communicator) {
        this.communicator = communicator;
    }

    /**
     * Builds a one-element CIP value whose CIP type matches the variable type, parsing the request
     * value from its string form. For BIT it also performs the read half of a read-modify-write,
     * so it must be called while holding the communicator lock.
     */
    private CIPData toCipData(EthernetIpVariable variable, Object value) throws Exception {
        CIPData cipData;
        switch (variable.getType()) {
            case BIT:
                int bitIndex = this.communicator.parseIndex(variable.getName()) %
                        (variable.getBitParentType() == EthernetIpBitParentType.DWORD ? Integer.SIZE : Byte.SIZE);
                int index = this.communicator.toWordIndex(variable, this.communicator.parseIndex(variable.getName()));
                String parentName = this.communicator.replaceIndex(variable.getName(), index);
                // Reads the current word so that the other bits keep their values when the word is
                // written back.
                int parentValue = this.communicator.client.readTag(variable.getFrame().getDevice().getSlot(), parentName).getNumber(0).intValue();
                int oldValue;
                // Setting bit 1 of a word holding 4 gives 4 | 2 = 6; clearing bit 2 of 6 gives 6 &
                // ~4 = 2.
                if (ValueParser.parseBoolean(value.toString())) {
                    oldValue = parentValue | (0b0001 << bitIndex);
                } else {
                    oldValue = parentValue &~ (0b0001 << bitIndex);
                }
                // A DWORD parent is written as a BITS value, and any other parent as a single
                // SINT.
                if (variable.getBitParentType() == EthernetIpBitParentType.DWORD) {
                    cipData = new CIPData(BITS, 1);
                } else {
                    cipData = new CIPData(SINT, Byte.BYTES);
                }
                cipData.set(0, oldValue);
                break;
            case BOOL:
                cipData = new CIPData(BOOL, Byte.BYTES);
                cipData.set(0, ValueParser.parseBoolean(value.toString()) ? 1 : 0);
                break;
            case SINT:
                cipData = new CIPData(SINT, Byte.BYTES);
                cipData.set(0, ValueParser.parseNumber(value.toString()));
                break;
            case INT:
                cipData = new CIPData(INT, 1);
                cipData.set(0, ValueParser.parseNumber(value.toString()));
                break;
            case LINT:
                cipData = new CIPData(LINT, 1);
                cipData.set(0, ValueParser.parseNumber(value.toString()));
                break;
            case DINT:
                cipData = new CIPData(DINT, 1);
                cipData.set(0, ValueParser.parseNumber(value.toString()));
                break;
            case DWORD:
                // DWORD variables are written with the BITS type, matching how DWORD bit parents
                // are written above.
                cipData = new CIPData(BITS, 1);
                cipData.set(0, ValueParser.parseNumber(value.toString()));
                break;
            case REAL:
                cipData = new CIPData(REAL, 1);
                cipData.set(0, ValueParser.parseNumber(value.toString()));
                break;
            case STRING:
                // The buffer is at least 90 bytes and grows past that for long strings: 10
                // characters give 90 bytes, and 100 characters give 107.
                byte[] array = new byte[Math.max(value.toString().length() + 7, 90)];
                cipData = new CIPData(STRUCT, array);
                cipData.setString(value.toString());
                break;
            default:
                throw new IllegalStateException("Unexpected variable type: " + variable.getType());
        }
        return cipData;
    }

    @Override
    public void handle(SetValueRequest<EthernetIpVariable> request) {
        EthernetIpVariable variable = request.getVariable();
        EthernetIpFrame frame = variable.getFrame();

        Object value = request.getValue();
        try {
            // The lock covers both the parent read inside toCipData and the write that follows, so
            // together they act as one step against other users of the client.
            synchronized (this.communicator) {
                if (variable.getType() == EthernetIpVariableType.BIT) {
                    int index = this.communicator.parseIndex(variable.getName());
                    int parentIndex = this.communicator.toWordIndex(variable, index);
                    // The write goes to the parent word tag, not to the bit's own name.
                    String fixedName = this.communicator.replaceIndex(variable.getName(),
                            parentIndex);
                    CIPData newData = toCipData(variable, value);
                    this.communicator.client.writeTag(frame.getDevice().getSlot(),
                            fixedName, newData);
                } else {
                    CIPData cipData = toCipData(variable, value);
                    this.communicator.client.writeTag(frame.getDevice().getSlot(),
                            variable.getName(), cipData);
                }
            }
        } catch (Exception e) {
            // Parse, type and communication errors all surface as a SetValueException that carries
            // the variable name.
            throw new SetValueException(GlobalObjectService.decodeString("")
                    .formatted(variable.getName()), e);
        }
    }


}
