package com.garritia.mono.filesystem.transfer;

import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.rowimport.AbstractSheetImporter;
import com.garritia.mono.impexp.rowimport.BatchSaver;
import com.garritia.mono.impexp.rowimport.ModelExtractor;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Class for import file infos to database
 */

@Component
public class FileInfoImporter extends AbstractSheetImporter<FileInfo> {
    private static final String SHEET_NAME = "File Infos";

    /**
     * Method will be used for import file infos from sheet and worksheet name
     * @param workbook workbook object which will be imported
     * @param zipFile zip file which import action will be executed
     */
    @PreAuthorize("hasAuthority('IMPORT_FILE')")
    @Override
    public ImportResult importFromWorkbook(Workbook workbook, ZipFile zipFile) {
        return super.importFromWorkbook(workbook, zipFile);
    }

    @Override
    public String getSheetName() {
        return SHEET_NAME;
    }

    public FileInfoImporter(ModelExtractor<FileInfo> modelExtractor,
                            ModelSaver<FileInfo> modelSaver,
                            BatchSaver<FileInfo> batchSaver) {
        super(modelExtractor, modelSaver, batchSaver);
    }

    @Override
    public ImportExportType getCheckType() {
        return ImportExportType.FILE_INFO;
    }

}
