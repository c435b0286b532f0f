/*
 * Combines the DNP3 device, frame and variable sheet importers into ItemTemplateImporter by
 * passing them to its constructor in that order. The class adds no behaviour of its own.
 */
package com.garritia.mono.communication.protocols.dnp3.template.excel;

import com.garritia.mono.communication.base.template.export.ItemTemplateImporter;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3DeviceTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3FrameTemplate;
import com.garritia.mono.communication.protocols.dnp3.template.model.Dnp3VariableTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class Dnp3TemplateTransferService extends ItemTemplateImporter<Dnp3DeviceTemplate, Dnp3FrameTemplate, Dnp3VariableTemplate> {

    /**
     * Each parameter is typed by its template model, so Spring can tell the three
     * AbstractSheetImporter beans apart by their generic type arguments when it builds this
     * component.
     */
    protected Dnp3TemplateTransferService(AbstractSheetImporter<Dnp3DeviceTemplate> deviceTransferService,
                                          AbstractSheetImporter<Dnp3FrameTemplate> frameTransferService,
                                          AbstractSheetImporter<Dnp3VariableTemplate> variableTransferService) {
        super(deviceTransferService, frameTransferService, variableTransferService);
    }

}
