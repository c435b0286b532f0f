/*
 * Binds the generic importer to IEC 104 devices by giving the base class a sheet extractor, a
 * per-item saver and a batch saver. This class only fixes the format, which is always EXCEL, and
 * the sheet name.
 */
package com.garritia.mono.communication.protocols.iec104.impexp;

import com.garritia.mono.communication.protocols.iec104.model.Iec104Device;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.job.model.Job;

import org.springframework.stereotype.Component;

@Component
public class Iec104DeviceImpExpService extends AbstractImporter<Iec104Device> {

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }

    public Iec104DeviceImpExpService(SheetExtractor<Iec104Device> sheetExtractor,
                                     ItemSaver<Iec104Device> processor, BatchSaver<Iec104Device> batchSaverListener) {
        // Iec104DeviceImpExpProcessor is an ItemSaver<Iec104Device>, so Spring can inject it as
        // processor by its generic type.
        super(sheetExtractor, processor, batchSaverListener);
    }

    @Override
    public String getSheetName() {
        // The name is produced by a decode call on each invocation and is not cached.
        return Job.decode("");
    }
}
