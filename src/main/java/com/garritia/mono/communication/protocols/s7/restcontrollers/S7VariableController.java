/*
 * Serves S7 variables at /api/protocols/s7/variables through the inherited VariableController
 * handlers, typed to the S7 connection, device, frame and variable classes.
 */
package com.garritia.mono.communication.protocols.s7.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.s7.model.S7Connection;
import com.garritia.mono.communication.protocols.s7.model.S7Device;
import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.communication.protocols.s7.model.S7Variable;
import com.garritia.mono.communication.protocols.s7.services.VariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/s7/variables")
public class S7VariableController extends VariableController<S7Connection, S7Device, S7Frame, S7Variable> {

    /**
     * The S7 VariableService is the only dependency handed to the base class.
     */
    public S7VariableController(VariableService variableService) {
        super(variableService);
    }
}
