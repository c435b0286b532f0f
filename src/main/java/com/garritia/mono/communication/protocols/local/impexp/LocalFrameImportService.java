/*
 * Assembles the frame import from a sheet reader, a per-item preparer and a batch saver handed to
 * the shared import base; the subclass itself only supplies the sheet name and the Excel format.
 */
package com.garritia.mono.communication.protocols.local.impexp;

import com.garritia.mono.cluster.restcontrollers.ClusterController;
import com.garritia.mono.communication.protocols.local.model.LocalFrame;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.enums.ImportExportType;

import org.springframework.stereotype.Component;

/**
 * <p>LocalFrameImportService class.</p>
 *
 */
@Component
public class LocalFrameImportService extends
        AbstractImporter<LocalFrame> {

    /**
     * <p>Constructor for LocalFrameImportService.</p>
     *
     * @param frameExcelReader a {@link com.garritia.mono.impexp.excel.SheetExtractor} object.
     * @param framePreparer a {@link com.garritia.mono.impexp.excel.ItemSaver} object.
     * @param frameSaver a {@link com.garritia.mono.impexp.excel.BatchSaver} object.
     */
    public LocalFrameImportService(
            SheetExtractor<LocalFrame> frameExcelReader,
            ItemSaver<LocalFrame> framePreparer,
            BatchSaver<LocalFrame> frameSaver) {
        // The three collaborators are injected by generic type; LocalFramePreparer fills the
        // ItemSaver slot, while the reader and the batch saver are supplied by other beans.
        super(frameExcelReader, framePreparer, frameSaver);

    }

    /** {@inheritDoc} */
    @Override
    public String getSheetName() {
        // The sheet name is decoded from a stored constant on each call.
        return ClusterController.decodeText("");
    }

    /** {@inheritDoc} */
    @Override
    public ImportExportType getFormat() {
        return ImportExportType.EXCEL;
    }
}
