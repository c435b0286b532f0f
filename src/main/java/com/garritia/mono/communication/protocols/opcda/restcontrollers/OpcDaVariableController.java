/*
 * Publishes the generic variable endpoints for OPC DA under /api/protocols/opcda/variables. Every
 * handler comes from VariableController, typed to the OPC DA connection, device, frame and
 * variable.
 */
package com.garritia.mono.communication.protocols.opcda.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaConnection;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaDevice;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaFrame;
import com.garritia.mono.communication.protocols.opcda.model.OpcDaVariable;
import com.garritia.mono.communication.protocols.opcda.services.OpcDaVariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/opcda/variables")
public class OpcDaVariableController extends VariableController<OpcDaConnection, OpcDaDevice, OpcDaFrame, OpcDaVariable> {

    /**
     * Spring injects the OPC DA variable service, and the base uses it for every request.
     */
    public OpcDaVariableController(OpcDaVariableService variableService) {
        super(variableService);
    }
}
