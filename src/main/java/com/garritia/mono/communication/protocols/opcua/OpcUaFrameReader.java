/*
 * Reads the current values of the active variables of OPC UA frames through the communicator's
 * node manager and pairs each variable with its converted value. Frames are processed one after
 * another, each under a lock on the shared communicator, and a variable whose read or conversion
 * fails is logged and left out rather than aborting its frame.
 */
package com.garritia.mono.communication.protocols.opcua;

import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.values.VariableValue;
import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.base.services.FrameValueReader;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.milo.opcua.stack.core.types.builtin.DataValue;

class OpcUaFrameReader implements FrameValueReader<OpcUaFrame, OpcUaVariable> {

    private final OpcUaCommunication communicator;

    OpcUaFrameReader(OpcUaCommunication communicator) {
        this.communicator = communicator;
    }

    @Override
    public List<Pair<OpcUaVariable, VariableValue<?>>> read(List<OpcUaFrame> frames) {
        // Results keep frame order, then variable order within each frame; an empty frame list
        // gives an empty result.
        return frames.stream().flatMap(frame -> readFrame(frame).stream()).collect(Collectors.toList());
    }

    private List<Pair<OpcUaVariable, VariableValue<?>>> readFrame(OpcUaFrame frame) {
        // Locks the communicator so this frame's reads do not interleave with other code
        // synchronized on the same object.
        synchronized (communicator) {
            String basePath = frame.getDevice().getBasePath();
            String framePath = frame.getPath();
            List<OpcUaVariable> variables = frame.getVariables().stream().filter(Variable::getIsActive).collect(Collectors.toList());
            List<Pair<OpcUaVariable, VariableValue<?>>> list = new ArrayList<>();
            for (OpcUaVariable variable : variables) {
                try {
                    // The node path is built from the device base path, the frame path and the
                    // variable identifier, and the raw DataValue is converted by the security
                    // configuration.
                    DataValue value = communicator.nodeManager.getValue(communicator.resolvePath(basePath, framePath, variable.getIdentifier()));
                    list.add(MutablePair.of(variable, communicator.securityConfig.toVariableValue(variable, value)));
                } catch (Exception e) {
                    // The result can therefore hold fewer pairs than there are active variables.
                    communicator.logError(VariableController.decodeString("").formatted(variable.getName()), e);
                }
            }
            return list;
        }
    }
}
