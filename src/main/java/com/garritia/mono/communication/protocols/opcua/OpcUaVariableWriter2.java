/*
 * Handles a request to set an OPC UA variable by writing the new value into a node that `owner`
 * manages. It resolves the node path from the device's base path, the frame's path and the
 * variable's identifier. It runs the value through `owner`'s security config, which for array
 * variables also gets the node's current value, and then stores the resulting `DataValue`. Any
 * failure on the way is rethrown as a `SetValueException`.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.communication.base.exceptions.SetValueException;
import com.garritia.mono.communication.base.model.SetValueRequest;
import com.garritia.mono.communication.base.services.SetValueRequestHandler;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.mail.model.MailerWithSettings;

import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;

class OpcUaVariableWriter2 implements SetValueRequestHandler<OpcUaVariable> {
    /**
     * Supplies path resolution, the security config and the node manager, and is also the lock
     * each write holds.
     */
    final OpcUaCommunication owner;

    OpcUaVariableWriter2(OpcUaCommunication owner) {
        this.owner = owner;
    }

    @Override
    public void handle(SetValueRequest<OpcUaVariable> request) {
        synchronized (this.owner) {
            var variable = request.getVariable();
            var value = request.getValue();

            var frame = variable.getFrame();
            var device = frame.getDevice();
            var deviceBasePath = device.getBasePath();
            var framePath = frame.getPath();

            try {
                // The segments are given in the order device base path, frame path, then variable
                // identifier.
                var path = this.owner.resolvePath(deviceBasePath,
                        new String[] { framePath, variable.getIdentifier() });

                DataValue timestamp = this.owner.securityConfig.applyValue(variable,
                        value,
                        variable.getIsArray() ? this.owner.nodeManager.getValue(path) : null);

                this.owner.nodeManager.setValue(path, timestamp);
            } catch (Exception e) {
                // The original exception is kept as the cause, and the message is formatted with
                // the variable's name.
                throw new SetValueException(MailerWithSettings.decodeString("").formatted(variable.getName()), e);
            }
        }
    }
}
