/*
 * Ties the sheet importers for device, frame and variable templates into the generic
 * ItemTemplateImporter, fixing its three type parameters to the OPC UA template models. It adds no
 * behaviour of its own; the three importers are injected by Spring and passed straight to the base
 * class.
 */
package com.garritia.mono.communication.protocols.opcua.template.impexp;

import com.garritia.mono.communication.base.template.export.ItemTemplateImporter;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaVariableTemplate;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;

import org.springframework.stereotype.Component;

@Component
public class OpcUaTemplateImportHandler
        extends ItemTemplateImporter<OpcUaDeviceTemplate, OpcUaFrameTemplate, OpcUaVariableTemplate> {

    /**
     * <p>Constructor for OpcUaTemplateImportHandler.</p>
     *
     * @param deviceImporter   a {@link com.garritia.mono.impexp.rowimport.AbstractSheetImporter} object.
     * @param frameImporter    a {@link com.garritia.mono.impexp.rowimport.AbstractSheetImporter} object.
     * @param variableImporter a {@link com.garritia.mono.impexp.rowimport.AbstractSheetImporter} object.
     */
    protected OpcUaTemplateImportHandler(AbstractSheetImporter<OpcUaDeviceTemplate> deviceImporter,
                                         AbstractSheetImporter<OpcUaFrameTemplate> frameImporter,
                                         AbstractSheetImporter<OpcUaVariableTemplate> variableImporter) {
        // The base constructor takes the importers in device, frame, variable order. The generic
        // types differ, so passing them in the wrong order does not compile.
        super(deviceImporter, frameImporter, variableImporter);
    }
}
