package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.base.template.io.TemplateImporter;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;

import org.springframework.stereotype.Component;

@Component
public class Dnp3TemplateTransferService extends TemplateImporter<Dnp3DeviceTemplate, Dnp3FrameTemplate, Dnp3VariableTemplate> {

    protected Dnp3TemplateTransferService(AbstractImporter<Dnp3DeviceTemplate> deviceTransferService,
                                          AbstractImporter<Dnp3FrameTemplate> frameTransferService,
                                          AbstractImporter<Dnp3VariableTemplate> variableTransferService) {
        super(deviceTransferService, frameTransferService, variableTransferService);
    }

}
