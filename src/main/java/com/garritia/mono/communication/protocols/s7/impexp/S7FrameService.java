/*
 * Frame importer for S7: AbstractImporter<S7Frame> receives a sheet reader, a per-item
 * preprocessor and a batch writer, and this class adds the sheet name and reports
 * ImportExportType.FRAME as its format. S7FramePreprocessor and S7FrameWriter are the ItemSaver
 * and BatchSaver of that type in this package.
 */
package com.garritia.mono.communication.protocols.s7.impexp;

import com.garritia.mono.communication.protocols.s7.model.S7Frame;
import com.garritia.mono.datasource.sql.model.metadata.FunctionMetadata;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

@Component
public class S7FrameService extends AbstractImporter<S7Frame> {

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.FRAME;
    }

    public S7FrameService(SheetExtractor<S7Frame> frameReader, ItemSaver<S7Frame> framePreprocessor,
                          BatchSaver<S7Frame> frameWriter) {
        super(frameReader, framePreprocessor, frameWriter);
    }

    @Override
    public String getSheetName() {
        return FunctionMetadata.decodeText("");
    }
}
