/*
 * Exposes the generic connection REST endpoints for Fatek. The class only fixes the type
 * parameters of ConnectionController: the Fatek entities, their connection, device and frame
 * services, and the template types with their service. It forwards the four services to the base
 * constructor, which holds all the handlers.
 */
package com.garritia.mono.communication.protocols.fatek.restcontrollers;

import com.garritia.mono.communication.base.restcontrollers.ConnectionController;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.services.FatekConnectionService;
import com.garritia.mono.communication.protocols.fatek.services.FatekDeviceService;
import com.garritia.mono.communication.protocols.fatek.services.FatekFrameService;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every mapping inherited from the base class is served under this path prefix.
 */
@RestController
@RequestMapping("/api/protocols/fatek/connections")
public class FatekConnectionController extends ConnectionController<FatekConnection, FatekDevice, FatekFrame, FatekVariable,
        FatekConnectionService, FatekDeviceService, FatekFrameService, FatekDeviceTemplate, FatekFrameTemplate, FatekVariableTemplate, FatekTemplateService> {

    /**
     * Spring injects the four Fatek service beans, and they are passed on unchanged in the order
     * the base constructor expects.
     */
    public FatekConnectionController(FatekConnectionService connectionService, FatekDeviceService deviceService,
                                    FatekFrameService frameService, FatekTemplateService templateService) {
        super(connectionService, deviceService, frameService, templateService);
    }
}
