/*
 * Serves the generic VariableController endpoints under the IEC 61850 variables path, typed to
 * this protocol's model classes. The only constructor hands the injected variable service to the
 * base class, which does all the work.
 */
package com.garritia.mono.communication.protocols.iec61850.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Connection;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Device;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Frame;
import com.garritia.mono.communication.protocols.iec61850.model.Iec61850Variable;
import com.garritia.mono.communication.protocols.iec61850.services.Iec61850VariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/iec61850/variables")
public class Iec61850VariableController extends VariableController<Iec61850Connection, Iec61850Device, Iec61850Frame, Iec61850Variable> {

    public Iec61850VariableController(Iec61850VariableService variableService) {
        super(variableService);
    }
}
