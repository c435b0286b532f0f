/*
 * Serves OPC UA variables over REST under /api/protocols/opcua/variables, with all handlers coming
 * from VariableController typed to the OPC UA connection, device, frame and variable entities.
 */
package com.garritia.mono.communication.protocols.opcua.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaConnection;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaDevice;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.communication.protocols.opcua.model.OpcUaVariable;
import com.garritia.mono.communication.protocols.opcua.services.OpcUaVariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/opcua/variables")
public class OpcUaVariableController extends VariableController<OpcUaConnection, OpcUaDevice, OpcUaFrame, OpcUaVariable> {

    /**
     * The injected OpcUaVariableService is handed to the superclass unchanged, so this class keeps
     * no state.
     */
    public OpcUaVariableController(OpcUaVariableService variableService) {
        super(variableService);
    }
}
