/*
 * Registers the Excel import of OPC UA frames through AbstractImporter, supplying the sheet name
 * and format. FrameProcessor and FrameWriter in this package implement the single-item and batch
 * saver types the constructor takes; the parameter named writer is the single-item saver.
 */
package com.garritia.mono.communication.protocols.opcua.impexp;

import com.garritia.mono.communication.protocols.opcua.model.OpcUaFrame;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.project.model.ProjectStatus;

import org.springframework.stereotype.Component;

@Component
public class FrameExportService extends AbstractImporter<OpcUaFrame> {
    @Override
    public String getSheetName() {
        return ProjectStatus.unscramble("");
    }

    public FrameExportService(SheetExtractor<OpcUaFrame> sheetExtractor,
            ItemSaver<OpcUaFrame> writer, BatchSaver<OpcUaFrame> batchSaver) {
        super(sheetExtractor, writer, batchSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }
}
