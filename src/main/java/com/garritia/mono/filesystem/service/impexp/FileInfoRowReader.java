/*
 * Turns one sheet row into a FileInfo. Each header cell is matched against known column names, and
 * the value cell in the same column is copied into the matching property. After the row is read,
 * FileInfoService extracts the record's file from the import zip.
 */
package com.garritia.mono.filesystem.service.impexp;

import com.garritia.mono.communication.base.model.ConnectionSummary;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.impexp.excel.AbstractSheetExtractor;
import com.garritia.mono.secret.services.SecretCipher;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FileInfoRowReader extends AbstractSheetExtractor<FileInfo> {

    @Autowired
    FileInfoService storage;

    @Override
    protected FileInfo mapRow(Row headers, Row row, ZipFile zipFile) {
        var info = new FileInfo();
        // getLastCellNum is one past the last cell index, and -1 for a header row with no cells,
        // in which case the loop does not run.
        for (int i = 0; i < headers.getLastCellNum(); ++i) {
            Cell headerCell = headers.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            Cell valueCell = row.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
            // Blank or missing cells come back as null, so an empty header or value leaves that
            // property unset.
            if (headerCell == null || valueCell == null) {
                continue;
            }
            // Map the header column to the matching FileInfo property
            String headerName = headerCell.getStringCellValue();
            // Header text is compared exactly and the first matching branch wins; a header that
            // matches none of them is ignored.
            if (headerName.equals(ConnectionSummary.unscrambleLabel(""))) {
                info.setId(valueCell.getStringCellValue());
            } else if (headerName.equals(SecretCipher.unscrambleValue(""))) {
                info.setName(valueCell.getStringCellValue());
            } else if (headerName.equals("")) {
                info.setDsc(valueCell.getStringCellValue());
            } else if (headerName.equals(ConnectionSummary.unscrambleLabel(""))) {
                info.setFileName(valueCell.getStringCellValue());
            } else if (headerName.equals(SecretCipher.unscrambleValue(""))) {
                info.setFileType(valueCell.getStringCellValue());
            } else if (headerName.equals(ConnectionSummary.unscrambleLabel(""))) {
                // The size column is read as a number, and the cast drops any fraction, so 2048.9
                // becomes 2048.
                info.setFileSize((long) valueCell.getNumericCellValue());
            } else if (headerName.equals(SecretCipher.unscrambleValue(""))) {
                info.setTargetSubdirectory(valueCell.getStringCellValue());
            } else if (headerName.equals(ConnectionSummary.unscrambleLabel(""))) {
                info.setRelativePath(valueCell.getStringCellValue());
            }
        }

        // Extraction runs after every column is read, so the service gets the finished record,
        // including its file name and paths.
        storage.extractZipEntry(zipFile, info);
        return info;
    }
}
