package com.garritia.mono.communication.protocols.ethernet_ip.template.copy;

import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.communication.protocols.ethernet_ip.template.model.EthernetIpDeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

/**
 * Import-export service for {@link EthernetIpDeviceTemplate}s
 */
@Component
public class EthernetIpDeviceTemplateImpExpService
        extends AbstractImporter<EthernetIpDeviceTemplate> {

    /**
     * Sheet name for {@link EthernetIpDeviceTemplate}s to look for
     *
     * @return sheet name
     */
    @Override
    public String getSheetName() {
        return CurrentUser.decodeUserText("");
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
    public EthernetIpDeviceTemplateImpExpService(SheetExtractor<EthernetIpDeviceTemplate> sheetExtractor, ItemSaver<EthernetIpDeviceTemplate> saver, BatchSaver<EthernetIpDeviceTemplate> batchSaver) {
        super(sheetExtractor, saver, batchSaver);
    }
}
