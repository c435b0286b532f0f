package com.garritia.mono.communication.protocols.local.template.importexport;

import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.communication.protocols.local.template.model.LocalDeviceTemplate;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;

import org.springframework.stereotype.Component;

/**
 * {@link Component} class for the Local device template sheet import.
 *
 */
@Component
public class LocalDeviceTemplateSheetHandler
        extends AbstractImporter<LocalDeviceTemplate> {

    @Override
    public String getSheetName() {
        return DeviceView.m_KCa("");
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.TEMPLATE;

    }

    /**
     * Constructor for {@link LocalDeviceTemplateSheetHandler}
     *
     * @param sheetExtractor Extractor for sheet.
     * @param itemSaver      Saver for item.
     * @param batchSaver     Saver for batch.
     */
    public LocalDeviceTemplateSheetHandler(
            SheetExtractor<LocalDeviceTemplate> sheetExtractor,
            ItemSaver<LocalDeviceTemplate> itemSaver,
            BatchSaver<LocalDeviceTemplate> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
