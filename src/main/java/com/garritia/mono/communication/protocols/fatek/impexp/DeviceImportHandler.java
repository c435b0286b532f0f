package com.garritia.mono.communication.protocols.fatek.impexp;

import com.garritia.mono.communication.protocols.fatek.model.FatekDevice;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.mail.model.MailerWithSettings;

import org.springframework.stereotype.Component;

/**
 * The type Device import handler.
 */
@Component
public class DeviceImportHandler extends AbstractImporter<FatekDevice> {

    @Override
    public String getSheetName() {
        return MailerWithSettings.getSheetName("");
    }

    /**
     * Instantiates a new Device import handler.
     *
     * @param extractor        the extractor
     * @param deviceImprocessor the device saver
     * @param batchSaver     the batch saver
     */
    public DeviceImportHandler(SheetExtractor<FatekDevice> extractor, ItemSaver<FatekDevice> deviceImprocessor, BatchSaver<FatekDevice> batchSaver) {
        super(extractor, deviceImprocessor, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }
}
