/*
 * Immutable pair of a downloadable Spring Resource and the FileInfo metadata that describes it,
 * which the file service returns and the controller reads to build download responses.
 */
package com.garritia.mono.filesystem.model;

import org.springframework.core.io.Resource;

public class FileDownloadResult {

    private final Resource resource;
    private final FileInfo fileInfo;

    public Resource getResource() {
        return resource;
    }

    public FileDownloadResult(Resource resource, FileInfo fileInfo) {
        this.resource = resource;
        this.fileInfo = fileInfo;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }
}
