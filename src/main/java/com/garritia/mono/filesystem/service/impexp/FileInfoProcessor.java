/*
 * Per-item saver for FileInfo imports: each record is passed to FileInfoService.saveOrUpdate, and
 * the returned instance goes back to the caller.
 */
package com.garritia.mono.filesystem.service.impexp;

import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FileInfoProcessor implements ItemSaver<FileInfo> {

    @Autowired
    FileInfoService storage;

    @Override
    public FileInfo save(FileInfo fi) {
        return storage.saveOrUpdate(fi);
    }
}
