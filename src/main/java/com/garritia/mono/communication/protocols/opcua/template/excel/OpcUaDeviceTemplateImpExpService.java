/*
 * Plugs OPC UA device templates into the shared AbstractImporter workflow as a Spring bean. The
 * base class drives the import and uses the sheet extractor, item saver and batch saver passed in
 * here. This class only names the sheet and reports the import format.
 */
package com.garritia.mono.communication.protocols.opcua.template.excel;

import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.protocols.opcua.template.model.OpcUaDeviceTemplate;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

@Component
public class OpcUaDeviceTemplateImpExpService extends AbstractImporter<OpcUaDeviceTemplate> {

    @Override
    public String getSheetName() {
        return VariableFilter.decode("");
    }

    /**
     * DEVICE_TEMPLATE is the format under which this importer is reported.
     */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.DEVICE_TEMPLATE;
    }

    /**
     * Spring picks each collaborator by its generic type argument, so exactly one bean per
     * OpcUaDeviceTemplate type must exist.
     */
    public OpcUaDeviceTemplateImpExpService(SheetExtractor<OpcUaDeviceTemplate> sheetExtractor,
                                            ItemSaver<OpcUaDeviceTemplate> itemSaver,
                                            BatchSaver<OpcUaDeviceTemplate> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
