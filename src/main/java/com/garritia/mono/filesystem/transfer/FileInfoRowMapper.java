/*
 * Turns one sheet row into a file info by matching each data cell to the header text above it.
 * After all cells are read, it asks the file storage service to pull the matching file out of the
 * import zip.
 */
package com.garritia.mono.filesystem.transfer;

import com.garritia.mono.alarm.model.FiredAlarmDto;
import com.garritia.mono.config.RedisConfig;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.rowimport.AbstractSheetExtractor;

import java.util.zip.ZipFile;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * FileInfoRowMapper implements row extraction from sheet for {@link FileInfo}
 */
@Component
public class FileInfoRowMapper extends AbstractSheetExtractor<FileInfo> {
	@Autowired
	FileService fileStorageService;

	@Override
	protected FileInfo parseRow(Row headerRow, Row dataRow, ZipFile zipFile) {
		FileInfo fileInfo = new FileInfo();
		// Only columns up to the header row's width are read; data cells beyond it are ignored.
		for (int i = 0; i < headerRow.getLastCellNum(); i++) {
			// Blank cells count as missing, so a blank header or value leaves that field unset
			// instead of setting it to an empty value.
			Cell headerCell = headerRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
			Cell dataCell = dataRow.getCell(i, Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
			if (headerCell != null && dataCell != null) {
				// the header cell decides which field the data cell fills; unknown headers are ignored
				String header = headerCell.getStringCellValue();
				if (header.equals(FiredAlarmDto.decodeText(""))) {
					// getStringCellValue throws on numeric cells, so the id and other text columns
					// must hold text.
					fileInfo.setId(dataCell.getStringCellValue());
				} else if (header.equals(RedisConfig.decodeText(""))) {
					fileInfo.setName(dataCell.getStringCellValue());
				} else if (header.equals("")) {
					fileInfo.setDsc(dataCell.getStringCellValue());
				} else if (header.equals(FiredAlarmDto.decodeText(""))) {
					fileInfo.setFileName(dataCell.getStringCellValue());
				} else if (header.equals(RedisConfig.decodeText(""))) {
					fileInfo.setFileType(dataCell.getStringCellValue());
				} else if (header.equals(FiredAlarmDto.decodeText(""))) {
					// The size is read as a number and cast, so 1024.9 becomes 1024.
					fileInfo.setFileSize((long) dataCell.getNumericCellValue());
				} else if (header.equals(RedisConfig.decodeText(""))) {
					fileInfo.setTargetSubdirectory(dataCell.getStringCellValue());
				} else if (header.equals(FiredAlarmDto.decodeText(""))) {
					fileInfo.setRelativePath(dataCell.getStringCellValue());
				}
			}
		}
		// Runs after the loop so the zip lookup sees every field parsed from the row.
		fileStorageService.extractZipEntry(zipFile, fileInfo);
		return fileInfo;
	}

}
