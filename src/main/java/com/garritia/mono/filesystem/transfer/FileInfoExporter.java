/*
 * Exports every stored file info in two parts: the files themselves go into the zip stream and
 * their metadata goes into a workbook sheet. Each record's file is looked up under the base path
 * and its space name, then checked and copied into the zip as an entry named by its file name.
 * Files that are unsafe, missing or unreadable are logged and skipped. The sheet is still written
 * with every record, using the column-to-getter map.
 */
package com.garritia.mono.filesystem.transfer;

import com.google.common.collect.ImmutableMap;
import com.garritia.mono.auth.services.AuthAttemptService;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.rowimport.WorkbookExporter;
import com.garritia.mono.shared.util.ExcelUtils;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import lombok.extern.slf4j.Slf4j;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;

/**
 * Exports file infos to a workbook sheet and the stored files into the zip. Specify columns to export.
 */

@Component
@Slf4j
public class FileInfoExporter implements WorkbookExporter {

    private static final String EMPTY = "";
    private static final String SHEET_NAME = "File Infos";
    /**
     * Root folder from the ins.files.path property; each space's files live in a subfolder named
     * after the space.
     */
    private final String basePath;

    /**
     * Maps each sheet column header to the getter that fills it; an ImmutableMap keeps the
     * insertion order shown here.
     */
    private final static Map<String, Function<FileInfo, Object>> columnGetters = ImmutableMap.<String, Function<FileInfo, Object>>builder()
            .put(AuthAttemptService.decodeText(""), BaseModel::getId)
            .put(DataportSendSmsRequest.decodeText(""), FileInfo::getName)
            .put(EMPTY, FileInfo::getDsc)
            .put(AuthAttemptService.decodeText(""), FileInfo::getFileName)
            .put(DataportSendSmsRequest.decodeText(""), FileInfo::getFileSize)
            .put(AuthAttemptService.decodeText(""), FileInfo::getFileType)
            .put(DataportSendSmsRequest.decodeText(""), FileInfo::getTargetSubdirectory)
            .put(AuthAttemptService.decodeText(""), FileInfo::getRelativePath)
            .build();

    private final FileService fileStorageService;

    @Override
    public ImportExportType getExportSettings() {
        return ImportExportType.FILE_INFO;
    }

    public FileInfoExporter(FileService fileStorageService, @Value("${ins.files.path}") String fsBasePath) {
        this.fileStorageService = fileStorageService;
        this.basePath = fsBasePath;
    }

    @Override
    @PreAuthorize("hasAuthority('EXPORT_FILE')")
    public void exportWorkbook(ZipOutputStream zipOutputStream, Workbook workbook, String spaceName, boolean copyFiles) {
        // Every record is exported, whatever its space; the same list later feeds the sheet.
        List<FileInfo> files = fileStorageService.findAll();
        files.forEach(fileInfo -> {
            try {
                // Made absolute and normalized so that the prefix check below compares clean
                // paths.
                Path path =  Path.of(basePath, fileInfo.getSpace().getName()).toAbsolutePath().normalize();
                Path pathToFile = path.resolve(fileInfo.getRelativePath()).normalize();
                // Path.startsWith compares whole name elements. With base /data, space alpha and
                // relative path ../beta/x, the file resolves to /data/beta/x, which is outside
                // /data/alpha, so it is skipped. A sibling folder such as /data/alpha2 is rejected
                // as well.
                if (!pathToFile.startsWith(path)) {
                    log.warn(DataportSendSmsRequest.decodeText(""), fileInfo.getFileName(),
                            pathToFile, path);
                    return;
                } else if(!Files.exists(pathToFile)) {
                    log.warn(AuthAttemptService.decodeText(""), fileInfo.getFileName(), pathToFile);
                    return;
                }
                // The entry is named by the file name alone, so two records with the same file
                // name clash. ZipOutputStream then throws ZipException, an IOException, which the
                // catch below logs.
                ZipEntry entry = new ZipEntry(fileInfo.getFileName());
                zipOutputStream.putNextEntry(entry);
                // try-with-resources closes the file even if the copy fails; the zip stream stays
                // open for the next entry.
                try (InputStream inputStream = Files.newInputStream(pathToFile)) {
                    inputStream.transferTo(zipOutputStream);
                }
                zipOutputStream.closeEntry();
            } catch (IOException e) {
                log.error(DataportSendSmsRequest.decodeText(""), fileInfo.getFileName(),
                        e.getMessage(), e);
            }
        });
        // The sheet is written only after all zip entries, and it lists every record, including
        // those whose file was skipped.
        ExcelUtils.writeExcelSheet(workbook, SHEET_NAME, files, columnGetters, copyFiles);
    }
}
