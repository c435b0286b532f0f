/*
 * Registers the Excel importer for DNP3 devices. The generic importer base class drives the run:
 * the sheet extractor turns rows into devices, the item saver handles each one, and the batch
 * saver persists the list.
 */
package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import org.springframework.stereotype.Component;

@Component
public class Dnp3DeviceImpexService extends AbstractImporter< Dnp3Device> {
    /**
     * Reports Excel as the format this importer handles.
     */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    @Override
    public String getSheetName() {
        return DataportSendSmsRequest.decode("");
    }

    /**
     * The three collaborators are resolved by Spring from beans typed on Dnp3Device and handed
     * unchanged to the base importer.
     */
    public Dnp3DeviceImpexService(SheetExtractor<Dnp3Device> sheetExtractor,
                                  ItemSaver<Dnp3Device> itemSaver,
                                  BatchSaver<Dnp3Device> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }
}
