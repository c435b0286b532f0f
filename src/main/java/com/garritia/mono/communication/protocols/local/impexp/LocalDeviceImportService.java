/*
 * Wires the device sheet reader, per-item preparer and batch saver into the shared import base;
 * this subclass itself only names the sheet to read and declares the format as Excel.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.communication.protocols.local.model.LocalDevice;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.secret.services.SecretCipher;

import org.springframework.stereotype.Component;

/**
 * <p>LocalDeviceImportService class.</p>
 *
 */
@Component
public class LocalDeviceImportService
        extends AbstractImporter<LocalDevice> {

    /** {@inheritDoc} */
    @Override
    public String getSheetName() {
        // The sheet name is produced by unscrambling a stored constant each time it is asked for.
        return SecretCipher.unscramble("");
    }

    /** {@inheritDoc} */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    /**
     * <p>Constructor for LocalDeviceImportService.</p>
     *
     * @param deviceExcelReader a {@link com.garritia.mono.impexp.excel.SheetExtractor} object.
     * @param deviceSaver a {@link com.garritia.mono.impexp.excel.ItemSaver} object.
     * @param deviceBatchSaver a {@link com.garritia.mono.impexp.excel.BatchSaver} object.
     */
    public LocalDeviceImportService(
            SheetExtractor<LocalDevice> deviceExcelReader,
            ItemSaver<LocalDevice> deviceSaver, BatchSaver<LocalDevice> deviceBatchSaver) {
        // Spring fills these three parameters by generic type, so each must resolve to a single
        // bean, such as LocalDevicePreparer for the item saver and LocalDeviceSaver for the batch
        // saver.
        super(deviceExcelReader, deviceSaver, deviceBatchSaver);

    }
}
