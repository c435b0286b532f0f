package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpVariableTemplate;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

/**
 * Import-export service for {@link EthernetIpVariableTemplate}s
 */
@Component
public class EthernetIpVariableTemplateImpExpService
        extends AbstractImporter<EthernetIpVariableTemplate> {

    /**
     * Sheet name for {@link EthernetIpVariableTemplate}s to look for
     *
     * @return sheet name
     */
    @Override
    public String getSheetName() {
        return FunctionMetadata.decodeFunctionText("");
    }

    /**
     * Instantiates a new import export service
     *
     * @param sheetExtractor the sheet reader to extract objects
     *                       from Excel sheet
     * @param saver          Saver for single entities
     * @param batchSaver     Saver for batches of entities
     */
    public EthernetIpVariableTemplateImpExpService(SheetExtractor<EthernetIpVariableTemplate> sheetExtractor,
                                                   ItemSaver<EthernetIpVariableTemplate> saver,
                                                   BatchSaver<EthernetIpVariableTemplate> batchSaver) {
        super(sheetExtractor, saver, batchSaver);
    }

    /**
     * Gets the format of the imported file
     *
     * @return import export type
     */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }
}
