/*
 * Checks that downloading by file id takes the content type from the extension of the file name
 * when the stored file info has none.
 */
package com.garritia.mono.filesystem.restcontrollers;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garritia.mono.filesystem.model.FileDownloadResult;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.impexp.importer.ImportExportService;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.FileSystemResource;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Downloading a file by its id.
 */
class FileControllerTest {

    @Test
    void aFileWithoutStoredTypeIsServedWithTheTypeOfItsName(@TempDir Path dir) throws Exception {
        // The body is the three characters "png" and not a PNG image, so the type cannot come from
        // the file's content.
        Path file = Files.writeString(dir.resolve("pic.png"), "png");
        // No content type is set on the info, only the name and the relative path.
        FileInfo info = new FileInfo();
        info.setFileName("pic.png");
        info.setRelativePath("pic.png");
        FileInfoService files = mock(FileInfoService.class);
        when(files.getFileInfoOrThrow("f1")).thenReturn(info);
        // The controller goes from id to file info, then from relative path to resource; both
        // stubs return the same info.
        when(files.downloadByRelativePath("pic.png")).thenReturn(new FileDownloadResult(new FileSystemResource(file), info));

        var response = new FileController(files, mock(ImportExportService.class))
                .downloadFileByFileInfoId("f1", new MockHttpServletRequest());

        assertThat(response.getStatusCode().value()).isEqualTo(200);
        // ".png" gives image/png; hasToString compares the text form of the media type.
        assertThat(response.getHeaders().getContentType()).hasToString("image/png");
    }
}
