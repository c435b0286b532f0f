package com.garritia.mono.communication.protocols.dnp3.service2;

import com.garritia.mono.communication.base.services.impexp.BaseVariableImporter;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Connection;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Device;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Frame;
import com.garritia.mono.communication.protocols.dnp3.model.Dnp3Variable;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.report.model.ReportDataItem;

import org.springframework.stereotype.Component;

/**
 * Dnp3VariableImportService
 * <p>
 * This class extends the BaseVariableImporter for DNP3 variables
 */
@Component
public class Dnp3VariableImportService extends BaseVariableImporter<Dnp3Connection, Dnp3Device, Dnp3Frame, Dnp3Variable> {

    /**
     * Constructor used by Spring.
     *
     * @param sheetExtractor extractor of {@link Dnp3Variable}
     * @param itemSaver      saver of single {@link Dnp3Variable}s
     * @param batchSaver     saver of {@link Dnp3Variable} batches
     */
    public Dnp3VariableImportService(SheetExtractor<Dnp3Variable> sheetExtractor, ItemSaver<Dnp3Variable> itemSaver,
                                     BatchSaver<Dnp3Variable> batchSaver) {
        super(sheetExtractor, itemSaver, batchSaver);
    }

    /**
     * Returns the name of the variable sheet.
     *
     * @return sheet name
     */
    @Override
    public String getSheetName() {
        return ReportDataItem.decodeString("");
    }
}
