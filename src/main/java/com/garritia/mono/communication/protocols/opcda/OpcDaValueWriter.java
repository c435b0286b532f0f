/*
 * Converts a set-value request to a Variant of the variable's declared type and writes it
 * synchronously to the matching item on the connector's JOpc client. The write holds the
 * connector's monitor so that it does not interleave with frame reads or with reconnects. Any
 * failure is wrapped in a SetValueException that names the variable, including a parse error, an
 * unsupported type or a missing group or item.
 */
package com.garritia.mono.communication.protocols.opcda;

import com.garritia.mono.communication.base.exceptions.SetValueException;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.enums.OpcDaDataType;
import com.garritia.mono.shared.util.DateNumberConverter;

import javafish.clients.opc.component.OpcGroup;
import javafish.clients.opc.component.OpcItem;
import javafish.clients.opc.variant.Variant;

class OpcDaValueWriter implements SetValueRequestHandler<OpcDaVariable> {

    OpcDaValueWriter(OpcDaConnector connection) {
        this.connection = connection;
    }

    final OpcDaConnector connection;

    @Override
    public void handle(SetValueRequest<OpcDaVariable> request) {

        OpcDaVariable variable = request.getVariable();
        OpcDaFrame frame = variable.getFrame();

        Object value = request.getValue();

        synchronized (connection) {
            try {
                // The group and item are looked up by frame name and variable name, the same keys
                // prepare used to fill the maps.
                OpcGroup group = connection.groups.get(frame.getName());
                OpcItem item = connection.itemsByGroup
                        .get(frame.getName()).get(variable.getName());

                Variant variant;

                if (variable.getType() == OpcDaDataType.BOOL) {
                    // Booleans are parsed from the value's string form.
                    boolean parsedBool = DateNumberConverter.parseBoolean(value.toString());
                    variant = new Variant(parsedBool);
                } else {
                    // All other types are parsed as a number and then narrowed with Number's
                    // conversions. For example, "300" written to a BYTE variable becomes 44,
                    // because 300 minus 256 is 44.
                    Number number = DateNumberConverter.parseNumberOrThrow(value.toString());
                    switch (variable.getType()) {
                        case BYTE:
                            variant = new Variant(number.byteValue());
                            break;
                        case SHORT:
                            variant = new Variant(number.shortValue());
                            break;
                        case INT:
                            variant = new Variant(number.intValue());
                            break;
                        case LONG:
                            variant = new Variant(number.longValue());
                            break;
                        case FLOAT:
                            variant = new Variant(number.floatValue());
                            break;
                        case DOUBLE:
                            variant = new Variant(number.doubleValue());
                            break;
                        default:
                            throw new IllegalArgumentException(VariableController.m_Jx(""));
                    }
                }

                item.setValue(variant);

                connection.jOpc.synchWriteItem(group, item);

            } catch (Exception e) {
                // The exception wraps both conversion failures and errors thrown by
                // synchWriteItem.
                throw new SetValueException(VariableController.m_Jx("").formatted(variable.getName()), e);
            }
        }
    }
}
