/*
 * Imports FileInfo records from the "File Infos" sheet for the FILE format. It hands rows to the
 * injected sheet extractor, per-item saver and batch saver through AbstractImporter.
 */
package com.garritia.mono.filesystem.service.impexp;

import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.impexp.excel.AbstractImporter;
import com.garritia.mono.impexp.excel.BatchSaver;
import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.impexp.excel.SheetExtractor;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.enums.ImportExportType;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
public class FileInfoImporter extends AbstractImporter<FileInfo> {
    /**
     * Same name as the sheet FileInfoExporter writes.
     */
    private static final String sheetName = "File Infos";

    public FileInfoImporter(SheetExtractor<FileInfo> rowReader,
                            ItemSaver<FileInfo> fileInfoProcessor,
                            BatchSaver<FileInfo> fileInfoSaver) {
        super(rowReader, fileInfoProcessor, fileInfoSaver);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.FILE;
    }

    /**
     * Delegates unchanged to the inherited import; this override is where the IMPORT_FILE
     * authority requirement is attached.
     */
    @PreAuthorize("hasAuthority('IMPORT_FILE')")
    @Override
    public ImportResult importWorkbook(Workbook wb, ZipFile zipFile) {
        return super.importWorkbook(wb, zipFile);
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }
}
