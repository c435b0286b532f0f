/*
 * Serves the generic template REST endpoints for Fatek by binding TemplateController to the Fatek
 * template and entity types. It hands the template service to the base class unchanged.
 */
package com.garritia.mono.communication.protocols.fatek.restcontrollers;

import com.garritia.mono.communication.base.template.restcontrollers.TemplateController;
import com.garritia.mono.communication.protocols.fatek.model.FatekConnection;
import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.communication.protocols.fatek.model.FatekFrame;
import com.garritia.mono.communication.protocols.fatek.model.FatekVariable;
import com.garritia.mono.communication.protocols.fatek.template.service.FatekTemplateService;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekFrameTemplate;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekVariableTemplate;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/protocols/fatek/templates")
public class FatekTemplateController extends TemplateController<FatekDeviceTemplate, FatekFrameTemplate, FatekVariableTemplate,
        FatekConnection, FatekDevice, FatekFrame, FatekVariable, FatekTemplateService> {

    /**
     * The template service is the only dependency, so the base class receives no repositories or
     * other services from here.
     */
    public FatekTemplateController(FatekTemplateService templateService) {
        super(templateService);
    }
}
