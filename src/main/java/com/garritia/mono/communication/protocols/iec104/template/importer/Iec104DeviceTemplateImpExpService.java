/*
 * Sets up the Excel importer for IEC 104 device templates. It gives AbstractImporter three parts:
 * a sheet extractor that turns rows into templates, an item saver and a batch saver.
 * AbstractImporter decides the order in which they are called.
 */
package com.garritia.mono.communication.protocols.iec104.template.importer;

import com.garritia.mono.communication.protocols.iec104.template.model.Iec104DeviceTemplate;
import com.garritia.mono.datasource.sql.restcontrollers.CustomSqlDatabaseController;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceTemplateImpExpService extends AbstractImporter<Iec104DeviceTemplate> {

    /**
     * Spring fills each argument by its generic type. Iec104DeviceTemplateProcessor and
     * Iec104DeviceTemplateSaver in this package are the matching ItemSaver and BatchSaver beans
     * for device templates.
     */
    public Iec104DeviceTemplateImpExpService(SheetExtractor<Iec104DeviceTemplate> sheetExtractor, ItemSaver<Iec104DeviceTemplate> itemProcessor, BatchSaver<Iec104DeviceTemplate> batchSaver) {
        super(sheetExtractor, itemProcessor, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        // The decode helper computes the sheet name again on every call, and nothing here caches
        // it.
        return CustomSqlDatabaseController.decode("");
    }
}
