package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpFrameTemplate;
import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

/**
 * Import-export service for {@link EthernetIpFrameTemplate}s
 */
@Component
public class EthernetIpFrameTemplateImpExpService
        extends AbstractImporter<EthernetIpFrameTemplate> {

    /**
     * Sheet name for {@link EthernetIpFrameTemplate}s to look for
     *
     * @return sheet name
     */
    @Override
    public String getSheetName() {
        return ServerConnectorConfig.decodeXorInverted("");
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

    /**
     * Instantiates a new import export service
     *
     * @param sheetExtractor the sheet reader to extract objects
     *                       from Excel sheet
     * @param saver          Saver for single entities
     * @param batchSaver     Saver for batches of entities
     */
    public EthernetIpFrameTemplateImpExpService(SheetExtractor<EthernetIpFrameTemplate> sheetExtractor,
                                                ItemSaver<EthernetIpFrameTemplate> saver,
                                                BatchSaver<EthernetIpFrameTemplate> batchSaver) {
        super(sheetExtractor, saver, batchSaver);
    }
}
