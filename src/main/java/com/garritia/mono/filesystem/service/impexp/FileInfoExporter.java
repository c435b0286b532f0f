/*
 * Exports every stored FileInfo for the FILE format. Each record's file is first copied from disk
 * into the given zip stream, and then all records are written as rows of the "File Infos" sheet. A
 * file's location is built from the configured base path, then its space name, then its relative
 * path. Files that are missing, or that lie outside their space directory, are logged and left out
 * of the zip but still appear in the sheet.
 */
package com.garritia.mono.filesystem.service.impexp;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.impexp.excel.Exporter;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.project.services.ProjectDeletionService;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.util.ExcelUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.extern.slf4j.Slf4j;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class FileInfoExporter implements Exporter {

    /**
     * Maps each column header to its value getter for the sheet; ImmutableMap keeps insertion
     * order, so the columns appear in the order listed here.
     */
    private static final Map<String, Function<FileInfo, Object>> columnGetters = ImmutableMap.<String, Function<FileInfo, Object>>builder()
            .put(ProjectDeletionService.unscrambleText(""), BaseModel::getId)
            .put(ImportExportController.unscrambleString(""), FileInfo::getName)
            .put("", FileInfo::getDsc)
            .put(ProjectDeletionService.unscrambleText(""), FileInfo::getFileName)
            .put(ImportExportController.unscrambleString(""), FileInfo::getFileSize)
            .put(ProjectDeletionService.unscrambleText(""), FileInfo::getFileType)
            .put(ImportExportController.unscrambleString(""), FileInfo::getTargetSubdirectory)
            .put(ProjectDeletionService.unscrambleText(""), FileInfo::getRelativePath)
            .build();
    private final FileInfoService storage;

    /**
     * Root directory under which each space has its own subdirectory, injected from
     * ins.files.path.
     */
    private final String basePath;

    private static final String SHEET_NAME = "File Infos";

    public FileInfoExporter(FileInfoService fileStorageService,
                                @Value("${ins.files.path}") String fsBasePath) {
        this.storage = fileStorageService;
        this.basePath = fsBasePath;
    }

    /**
     * Callers need the EXPORT_FILE authority. The sheetName argument is not used; the sheet is
     * always named by SHEET_NAME.
     */
    @PreAuthorize("hasAuthority('EXPORT_FILE')")
    @Override
    public void exportWorkbook(ZipOutputStream zipOut, Workbook wb, String sheetName, boolean isCreateJavaObject) {
        var files = storage.findAllFiles();

        files.forEach(fileInfo -> {
            try {
                // The base directory is made absolute and normalized first, so the containment
                // check below compares paths of the same form.
                Path baseDir = Path.of(basePath, fileInfo.getSpace().getName()).toAbsolutePath().normalize();

                Path filePath = baseDir.resolve(fileInfo.getRelativePath())
                        .normalize();

                // Skip files whose path escapes the space directory
                if (!filePath.startsWith(baseDir)) {
                    log.warn(ImportExportController.unscrambleString(""),
                            fileInfo.getFileName(), filePath, baseDir);
                    return;
                }

                if (!Files.exists(filePath)){
                    log.warn(ProjectDeletionService.unscrambleText(""),
                            fileInfo.getFileName(), filePath);
                    return;
                }

                // Entries are named by file name alone, so two records with the same file name
                // collide; ZipOutputStream then throws a ZipException, the catch below logs it,
                // and that file is left out.
                zipOut.putNextEntry(new ZipEntry(fileInfo.getFileName()));
                // Only the input stream is closed here; the zip stream stays open for the next
                // entry.
                try (InputStream in = Files.newInputStream(filePath)) {
                    in.transferTo(zipOut);
                }
                zipOut.closeEntry();

            } catch (IOException e) {
                // An I/O failure is logged for that file, and the loop carries on with the next
                // one.
                log.error(ImportExportController.unscrambleString(""),
                        fileInfo.getFileName(), e.getMessage(), e);
            }

        });

        // The sheet gets the full list, including records whose files were skipped above.
        ExcelUtils.writeExcelSheet(wb, SHEET_NAME, files, columnGetters, isCreateJavaObject);
    }

    @Override
    public ImportExportType getFormat() {
        return ImportExportType.FILE;
    }
}
