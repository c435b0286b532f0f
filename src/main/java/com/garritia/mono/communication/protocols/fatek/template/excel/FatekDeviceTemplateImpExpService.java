/*
 * Wires the device-template import into the shared Excel importer. Spring supplies the sheet
 * extractor, the per-item saver and the batch saver, and the constructor passes them to
 * AbstractImporter. The two overrides report the format and the sheet name.
 */
package com.garritia.mono.communication.protocols.fatek.template.excel;

import com.garritia.mono.cluster.restcontrollers.ClusterController;
import com.garritia.mono.communication.protocols.fatek.template.model.FatekDeviceTemplate;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class FatekDeviceTemplateImpExpService extends AbstractImporter<FatekDeviceTemplate> {
    /**
     * Spring resolves each argument by its generic type, so every collaborator is a bean typed for
     * FatekDeviceTemplate.
     */
    public FatekDeviceTemplateImpExpService(SheetExtractor<FatekDeviceTemplate> sheetExtractor, ItemSaver<FatekDeviceTemplate> importItemSaver, BatchSaver<FatekDeviceTemplate> batchSaver) {
        super(sheetExtractor, importItemSaver, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        // The sheet name reported to the importer comes from a helper call, not from a literal.
        return ClusterController.sheetName("");
    }
}
