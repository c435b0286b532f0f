/*
 * Batch saver for FileInfo imports that passes the whole list to FileInfoService.bulkUpsert in a
 * single call.
 */
package com.garritia.mono.filesystem.service.impexp;

import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FileInfoSaver implements BatchSaver<FileInfo> {
    @Autowired
    private FileInfoService storage;

    /**
     * The list is passed unchanged, so an empty list still reaches bulkUpsert.
     */
    @Override
    public void saveAll(List<FileInfo> items) {
        storage.bulkUpsert(items);
    }
}
