package com.garritia.mono.filesystem.restcontrollers;

import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.filesystem.model.FileDownloadResult;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.project.model.ProjectLocationDto;
import com.garritia.mono.shared.exceptions.NotFoundException;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.MultipartFile;

/**
 * Exposes REST API endpoints to manage {@link FileInfo}
 */
@Controller
@RequestMapping("/api/files")
public class FileController extends ImportExportController {

    /**
     * Shared by the path-based download and resolveContentType to log missing metadata, bad paths
     * and lookup failures.
     */
    private static final Logger logger = LoggerFactory.getLogger(FileController.class);

    /**
     * Holds all FileInfo lookup, storage and deletion logic; the constructor sets it and no
     * endpoint reassigns it.
     */
    private final FileInfoService fileService;

    //=============================================
    // Download by ID API

    @GetMapping("/download/{fileInfoId}")
    public ResponseEntity<Resource> downloadFileByFileInfoId(@PathVariable String fileInfoId, HttpServletRequest request) {
        // A blank id gets a 404 at once, without calling the service.
        if (!StringUtils.hasText(fileInfoId)) {
            return ResponseEntity.notFound().build();
        }

        // Every exception in this block, including a failed lookup or a malformed media type,
        // turns into a 404 with no logging.
        try {
            FileInfo fileInfo = fileService.getFileInfoOrThrow(fileInfoId);
            // Content is fetched by the record's relativePath, so this endpoint goes through the
            // same service call as the path-based download.
            FileDownloadResult downloadResult = fileService.downloadByRelativePath(fileInfo.getRelativePath());
            
            // The stored fileType is used when it has text; only otherwise is resolveContentType
            // consulted. A second header takes its name from ImportResult.decodeString and carries
            // the stored file name.
            return ResponseEntity.ok()
                    .contentType(MediaType.parseMediaType(StringUtils.hasText(fileInfo.getFileType()) ? fileInfo.getFileType()
                            : resolveContentType(request, downloadResult.getResource(), fileInfo.getRelativePath())))
                    .header(ImportResult.decodeString(""), "" + fileInfo.getFileName() + "")
                    .body(downloadResult.getResource());
        } catch (Exception e) {
            return ResponseEntity.notFound().build();
        }
    }

    /**
     * Injects a {@link FileInfoService} and an {@link ImportExportService}
     */
    public FileController(FileInfoService fileService, ImportExportService importExportService) {
        // Gives the base import/export controller the shared service and the single type
        // FILE_INFO.
        super(importExportService, EnumSet.of(ImportExportType.FILE_INFO));
        this.fileService = fileService;
    }

    /**
     * Lists available {@link FileInfo}s.
     * @return The {@link FileInfo}s
     */
    @GetMapping
    public ResponseEntity<List<FileInfo>> listFiles() {
        return ResponseEntity.ok(fileService.findAllFiles());
    }

    /**
     * Uploads a multipart encoded {@link FileInfo}.
     * The main file part and the metadata part are bound to a "file" and "fileInfo" paramaters respectively.
     * @param multipartFile The main multipart payload {@link MultipartFile}
     * @param fileInfo The metadata payload, a json serialized {@link FileInfo}
     * @return The created {@link FileInfo}
     */
    @PostMapping
    public ResponseEntity<FileInfo> uploadFile(@RequestPart("file") MultipartFile multipartFile,
                                               @RequestPart("fileInfo") FileInfo fileInfo) {
        // Both multipart parts are required here; the service stores the bytes and returns the
        // created FileInfo.
        return ResponseEntity.ok(fileService.storeUploadedFile(multipartFile, fileInfo));
    }

    /**
     * Gets a {@link FileInfo} by ID
     * @param fileInfoId The {@link FileInfo}'s ID
     * @return The {@link FileInfo}
     */
    @GetMapping(value = "/{fileInfoId}")
    public ResponseEntity<FileInfo> getFile(@PathVariable String fileInfoId) {
        return ResponseEntity.ok(fileService.getFileInfoOrThrow(fileInfoId));
    }

    /**
     * Updates a multipart encoded {@link FileInfo}.
     * The main file part and the metadata part are bound to a "file" and "fileInfo" paramaters respectively.
     * @param multipartFile The main multipart payload {@link MultipartFile}
     * @param fileInfo The metadata payload, a json serialized {@link FileInfo}
     * @param fileInfoId The {@link FileInfo}'s id in item path
     * @return The updated {@link FileInfo}
     */
    @PutMapping("/{fileInfoId}")
    public ResponseEntity<FileInfo> updateFile(@PathVariable String fileInfoId,
                                               @RequestPart(name = "file", required = false) MultipartFile multipartFile,
                                               @RequestPart("fileInfo") FileInfo fileInfo) {
        // The file part is optional, so multipartFile may be null when a client sends only new
        // metadata.
        return ResponseEntity.ok(fileService.updateFile(fileInfoId, multipartFile, fileInfo));
    }

    /**
     * Deletes a {@link FileInfo} by ID.
     * @param fileInfoId The {@link FileInfo}'s ID
     * @return 200 OK
     */
    @DeleteMapping(value = "/{fileInfoId}")
    public ResponseEntity<Void> deleteFile(@PathVariable String fileInfoId) {
        // Any failure the service throws propagates out; a 200 with an empty body is returned only
        // after deletion completes.
        fileService.deleteFile(fileInfoId);
        return ResponseEntity.ok().build();
    }

    //=============================================
    // Download by Path API
    
    @GetMapping("/static/**")
    public ResponseEntity<Resource> downloadFile(HttpServletRequest request) {
        String requestUri = request.getRequestURI();
        // Stays null when the URI does not start with the context path, which leads to the 400
        // below.
        String relativePath = null;
        
        // Extract relative path from request URI
        String contextPath = request.getContextPath() + "";
        if (requestUri.startsWith(contextPath)) {
            // The remainder after the context path still holds the controller's /api/files/static
            // prefix, and URL-decoding turns sequences such as %20 into spaces before the lookup.
            relativePath = URLDecoder.decode(requestUri.substring(contextPath.length()), StandardCharsets.UTF_8);
        }

        // A null or blank path is logged with the raw URI and answered with 400 instead of
        // reaching the service.
        if (!StringUtils.hasText(relativePath)) {
            logger.warn(ImportResult.decodeString(""), requestUri);
            return ResponseEntity.badRequest().build();
        }

        try {
            FileDownloadResult downloadResult = fileService.downloadByRelativePath(relativePath);
            
            Resource resource = downloadResult.getResource();
            FileInfo fileInfo = downloadResult.getFileInfo();
            
            String fileType = fileInfo.getFileType();
            String fileName = fileInfo.getFileName();
            
            // Determine content type
            if (!StringUtils.hasText(fileType)) {
                // A record with no stored type is logged with its id and path, and the type is
                // worked out from the resource and the path instead.
                logger.warn(ProjectLocationDto.decodeText(""), fileInfo.getId(), relativePath);
                fileType = resolveContentType(request, resource, relativePath);
            }

            if (!StringUtils.hasText(fileName)) {
                // With no stored name, the resource's own file name is used for the response
                // header, and this is logged.
                fileName = resource.getFilename();
                logger.warn(ImportResult.decodeString(""), 
                    fileInfo.getId(), fileName, relativePath);
            }

            // If parseMediaType rejects fileType, the generic handler below turns the failure into
            // a 500.
            return ResponseEntity.ok()
                    .contentType(MediaType.parseMediaType(fileType))
                    .header(ProjectLocationDto.decodeText(""), 
                        "" + fileName + "")
                    .body(resource);
                    
        } catch (NotFoundException e) {
            logger.warn(ImportResult.decodeString(""), relativePath, e.getMessage());
            return ResponseEntity.notFound().build();
        } catch (Exception e) {
            logger.error(ProjectLocationDto.decodeText(""), relativePath, e.getMessage(), e);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).build();
        }
    }

    /**
     * Tries three sources in order: the servlet container's MIME mapping for file-backed
     * resources, then a fixed table keyed by the path's extension, then a default from
     * ProjectLocationDto.decodeText.
     */
    private String resolveContentType(HttpServletRequest request, Resource resource, String relativePath) {
        String contentType = null;
        try {
            // Only resources backed by a file on disk are handed to the servlet context; for any
            // other resource the extension table decides.
            if (resource.isFile()) {
                contentType = request.getServletContext().getMimeType(resource.getFile().getAbsolutePath());
            }
        } catch (IOException e) {
            // If the file cannot be resolved, this is logged at debug level only and the extension
            // fallback still runs.
            logger.debug(ImportResult.decodeString(""), relativePath, e);
        }

        // The extension table is used when the container gave no type, or gave the one value
        // matched here.
        if (!StringUtils.hasText(contentType) || ProjectLocationDto.decodeText("").equals(contentType)) {
            // The extension comes from relativePath, not from the resource. A path with no
            // extension, such as a/README, skips the table and leaves contentType unchanged.
            String extension = StringUtils.getFilenameExtension(relativePath);
            if (StringUtils.hasText(extension)) {
                // Fall back to a content type derived from the file extension
                String lowerExtension = extension.toLowerCase();
                // The comparisons run in order and the first match wins; an extension with text
                // that matches none of them takes the final else value.
                if (lowerExtension.equals(ProjectLocationDto.decodeText(""))) {
                    contentType = ImportResult.decodeString("");
                } else if (lowerExtension.equals(ProjectLocationDto.decodeText(""))) {
                    contentType = ProjectLocationDto.decodeText("");
                } else if (lowerExtension.equals(ImportResult.decodeString(""))) {
                    contentType = ProjectLocationDto.decodeText("");
                } else if (lowerExtension.equals(ImportResult.decodeString(""))) {
                    contentType = ImportResult.decodeString("");
                } else if (lowerExtension.equals(ProjectLocationDto.decodeText(""))) {
                    contentType = ImportResult.decodeString("");
                } else if (lowerExtension.equals(ProjectLocationDto.decodeText(""))) {
                    contentType = ProjectLocationDto.decodeText("");
                } else if (lowerExtension.equals(ImportResult.decodeString(""))) {
                    contentType = ProjectLocationDto.decodeText("");
                } else if (lowerExtension.equals(ImportResult.decodeString(""))) {
                    contentType = "";
                } else {
                    contentType = ImportResult.decodeString("");
                }
            }
        }
        
        // A blank result at this point, from any branch, is replaced by the default value.
        return StringUtils.hasText(contentType) ? contentType : ProjectLocationDto.decodeText("");
    }
}
