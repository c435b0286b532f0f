/*
 * Saves one imported file info at a time by passing it to the file storage service's
 * save-or-update.
 */
package com.garritia.mono.filesystem.transfer;

import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * FileInfoSaver implements save operation for {@link FileInfo}
 */
@Component
public class FileInfoSaver implements ModelSaver<FileInfo> {

    @Autowired
    FileService fileStorageService;

    @Override
    public void saveModel(FileInfo fileInfo) {
        // The storage service decides whether the record is inserted or updated; this class adds
        // no checks.
        fileStorageService.saveOrUpdate(fileInfo);
    }
}
