/*
 * Saves a whole list of imported file infos in a single call to the file storage service, for
 * batch imports.
 */
package com.garritia.mono.filesystem.transfer;

import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Class for saving imported file infos as a batch
 */

@Component
public class FileInfoListSaver implements BatchSaver<FileInfo> {

    @Autowired
    private FileService fileStorageService;

    @Override
    public void saveBatch(List<FileInfo> fileInfoList) {
        // One saveAll call covers the whole list; no records are filtered or checked here.
        fileStorageService.saveAll(fileInfoList);
    }
}
