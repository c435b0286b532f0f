/*
 * Wires the OPC UA frame-template sheet extractor, per-item saver and batch saver into the shared
 * AbstractImporter. It also supplies the sheet name for frame templates and marks the import as a
 * template import.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaFrameTemplate;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

/**
 * {@link OpcUaFrameTemplate} importer.
 */
@Component
public class OpcUaFrameTemplateExchange extends AbstractImporter<OpcUaFrameTemplate> {

    /**
     * All three collaborators are typed on OpcUaFrameTemplate, so Spring injects the
     * frame-template beans by their generic type.
     */
    public OpcUaFrameTemplateExchange(SheetExtractor<OpcUaFrameTemplate> sheetExtractor,
                                      ItemSaver<OpcUaFrameTemplate> processor,
                                      BatchSaver<OpcUaFrameTemplate> saver) {
        super(sheetExtractor, processor, saver);
    }

    @Override
    public String getSheetName() {
        // The sheet name is produced by ImportResult.decodeString on every call instead of being
        // held in a field.
        return ImportResult.decodeString("");
    }

    @Override
    public ImportExportType getFormat() {
        // TEMPLATE puts this importer in the template group, next to the device and variable
        // template importers.
        return ImportExportType.TEMPLATE;
    }
}
