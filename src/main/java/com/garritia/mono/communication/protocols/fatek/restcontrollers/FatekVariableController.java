/*
 * Serves the generic variable REST endpoints for Fatek by binding VariableController to the Fatek
 * entity types. The variable service is passed to it unchanged.
 */
package com.garritia.mono.communication.protocols.fatek.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.services.FatekVariableService;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/fatek/variables")
public class FatekVariableController extends VariableController<FatekConnection, FatekDevice, FatekFrame, FatekVariable> {

    /**
     * No frame or device service is supplied, so the base class has only the variable service to
     * work with.
     */
    public FatekVariableController(FatekVariableService variableService) {
        super(variableService);
    }
}
