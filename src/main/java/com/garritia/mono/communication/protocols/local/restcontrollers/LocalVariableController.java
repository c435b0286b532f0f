/*
 * Serves the generic variable REST endpoints for local variables; VariableController does the work
 * with the injected LocalVariableService.
 */
package com.garritia.mono.communication.protocols.local.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.local.model.LocalConnection;
import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.communication.protocols.local.model.LocalVariable;
import com.garritia.mono.communication.protocols.local.service.LocalVariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/local/variables")
public class LocalVariableController extends VariableController<LocalConnection, LocalDevice, LocalFrame, LocalVariable> {

    /**
     * The service is handed to the base controller, and this class keeps no state.
     */
    public LocalVariableController(LocalVariableService variableService) {
        super(variableService);
    }
}
