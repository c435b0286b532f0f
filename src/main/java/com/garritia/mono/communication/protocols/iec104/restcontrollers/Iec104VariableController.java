/*
 * Serves the shared variable REST endpoints under /api/protocols/iec104/variables;
 * VariableController supplies every route, and this class only binds it to the IEC 104 connection,
 * device, frame and variable types and hands it the injected Iec104VariableService.
 */
package com.garritia.mono.communication.protocols.iec104.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Connection;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Frame;
import com.garritia.mono.communication.protocols.iec104.model.Iec104Variable;
import com.garritia.mono.communication.protocols.iec104.service.Iec104VariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/iec104/variables")
public class Iec104VariableController extends VariableController<Iec104Connection, Iec104Device, Iec104Frame, Iec104Variable> {

    public Iec104VariableController(Iec104VariableService variableService) {
        super(variableService);
    }
}
