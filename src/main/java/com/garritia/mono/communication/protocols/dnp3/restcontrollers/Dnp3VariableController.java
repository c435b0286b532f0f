/*
 * REST controller for DNP3 variables under /api/protocols/dnp3/variables, taking every endpoint
 * from VariableController bound to the DNP3 model types.
 */
package com.garritia.mono.communication.protocols.dnp3.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.communication.protocols.dnp3.service.VariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/dnp3/variables")
public class Dnp3VariableController extends VariableController<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * The DNP3 VariableService is passed to the base controller.
     */
    public Dnp3VariableController(VariableService variableService) {
        super(variableService);
    }
}
