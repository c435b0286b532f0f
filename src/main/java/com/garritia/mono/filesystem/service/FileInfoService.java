package com.garritia.mono.filesystem.service;

import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.filesystem.model.FileDownloadResult;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.repositories.FileInfoRepository;
import com.garritia.mono.script.model.ScriptApiCallDto;
import com.garritia.mono.shared.util.FileUtils;
import com.garritia.mono.shared.util.StringHelper;
import com.garritia.mono.shared.exceptions.FileStorageException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Service class for managing files.
 */
@Service
@Transactional(readOnly = true)
public class FileInfoService {

    private static final Logger logger = LoggerFactory.getLogger(FileInfoService.class);

    private final FileInfoRepository fileInfoRepository;
    private final ModelUpdater modelUpdater;
    private final String basePath;

    @Transactional
    @PreAuthorize("hasAuthority('VIEW_FILE') and hasAuthority('CREATE_FILE')")
    public FileInfo duplicateFile(String fileId) {
        Objects.requireNonNull(fileId, ScriptApiCallDto.decode(""));

        var sourceFile = getFileInfoOrThrow(fileId);
        long ts = System.currentTimeMillis();

        // Derive a unique name for the duplicate's physical file
        String originalFileName = sourceFile.getFileName();
        String base = originalFileName;
        String ext = "";
        int dot = originalFileName.lastIndexOf('.');
        if (dot > 0) {
            base = originalFileName.substring(0, dot);
            ext = originalFileName.substring(dot);
        }

        String newFileName = StringUtils.cleanPath(base + "" + ts + ext);
        if (newFileName.contains(CommunicationService.decode(""))) {
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }

        // Resolve target path and verify it stays within the active space
        var activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), CommunicationService.decode(""));
        Path base_dir = Path.of(this.basePath, activeSpace.getName()).toAbsolutePath().normalize();
        // Copy into the same subdirectory as the source, if any
        String targetSubdir = StringUtils.hasText(sourceFile.getTargetSubdirectory())
                ? sourceFile.getTargetSubdirectory() : "";
        Path targetDir = base_dir.resolve(targetSubdir).normalize();
        Path targetPath = targetDir.resolve(newFileName).normalize();
        if (!targetPath.startsWith(targetDir)) {
            throw new FileStorageException("" + newFileName);
        }

        // Compute relative path to ensure non-overlap in DB
        String relativePath = base_dir.relativize(targetPath).toString().replace(ScriptApiCallDto.decode(""), CommunicationService.decode(""));
        if (fileInfoRepository.existsByRelativePath(relativePath)) {
            throw new FileStorageException("" + relativePath);
        }

        // Physically copy the file
        Path sourcePath = base_dir.resolve(sourceFile.getRelativePath()).normalize();
        try {
            Files.createDirectories(targetDir); // Ensure directory exists
            Files.copy(sourcePath, targetPath, StandardCopyOption.REPLACE_EXISTING);
            logger.info(ScriptApiCallDto.decode(""), sourcePath, targetPath);
        } catch (IOException ex) {
            throw new FileStorageException("" + sourceFile.getFileName(), ex);
        }

        // New logical name built from the source name and the timestamp
        String duplicatedName = sourceFile.getName() + "" + ts;

        var duplicate = new FileInfo();
        duplicate.setName(duplicatedName);
        duplicate.setDsc("" + sourceFile.getName());
        duplicate.setFileName(newFileName);
        duplicate.setRelativePath(relativePath);
        duplicate.setFileSize(sourceFile.getFileSize());
        duplicate.setFileType(sourceFile.getFileType());
        duplicate.setTargetSubdirectory(targetSubdir);

        return fileInfoRepository.save(duplicate);
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public Optional<FileInfo> findOptionalById(String id) {
        return fileInfoRepository.findById(id);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FILE') and hasAuthority('UPDATE_FILE')")
    public void bulkUpsert(final Collection<FileInfo> files) {
        Set<String> incomingIds = files.stream()
                .map(FileInfo::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<String> incomingNames = files.stream()
                .map(FileInfo::getName)
                .filter(StringHelper::hasText)
                .collect(Collectors.toSet());

        List<FileInfo> existingFiles = fileInfoRepository.findByIdInOrNameIn(incomingIds, incomingNames);

        Map<String, FileInfo> existingFilesById = existingFiles.stream().collect(Collectors.toMap(FileInfo::getId, java.util.function.Function.identity()));
        Map<String, FileInfo> existingFilesByName = existingFiles.stream().collect(Collectors.toMap(FileInfo::getName, java.util.function.Function.identity()));

        List<FileInfo> filesToSave = new ArrayList<>();
        for (FileInfo file : files) {
            FileInfo existingFile = null;
            if (file.getId() != null) {
                existingFile = existingFilesById.get(file.getId());
            } else if (StringHelper.hasText(file.getName())) {
                existingFile = existingFilesByName.get(file.getName());
            }

            if (existingFile != null) {
                this.modelUpdater.copyForUpdate(file, existingFile);
                filesToSave.add(existingFile);
            } else {
                filesToSave.add(file);
            }
        }
        fileInfoRepository.bulkSave(filesToSave);
    }

    /**
     * Extracts a single ZIP entry into the server-side files root under the
     * active Space folder.
     * <p>
     * The entry is looked up by the file name of the given record. The entry
     * name and the resolved paths are validated; entries that fail validation
     * or resolve outside the Space root are rejected. Nested directories inside
     * the ZIP are ignored and the record's target subdirectory is used as the
     * destination. If a registry entry already exists for the resolved relative
     * path, nothing is extracted.
     *
     * @param zipFile  the opened ZIP file
     * @param fileInfo the FS registry record describing this entry
     * @throws FileStorageException when the entry name/paths are unsafe or escape
     *                              the Space root directory
     */
    @PreAuthorize("hasAuthority('CREATE_FILE') and hasAuthority('UPDATE_FILE')")
    public void extractZipEntry(ZipFile zipFile, FileInfo fileInfo) {
        ZipEntry entry = zipFile.getEntry(fileInfo.getFileName());
        if (entry != null) {
            Objects.requireNonNull(fileInfo, ScriptApiCallDto.decode(""));
            String entryName = entry.getName();
            if (entryName.trim().isEmpty()) {
                throw new FileStorageException(CommunicationService.decode(""));
            }
            // Validate the entry name before any FS ops
            if (entryName.contains(ScriptApiCallDto.decode("")) || entryName.startsWith(CommunicationService.decode(""))
                    || entryName.startsWith(ScriptApiCallDto.decode("")) || entryName.contains(CommunicationService.decode(""))
                    || entryName.contains(ScriptApiCallDto.decode(""))) {
                logger.warn(CommunicationService.decode(""), entryName);
                throw new FileStorageException(ScriptApiCallDto.decode(""));
            }
            String normalizedEntryName = entryName.replace('\\', '/');
            if (normalizedEntryName.contains(CommunicationService.decode("")) || normalizedEntryName.contains(ScriptApiCallDto.decode("")) || normalizedEntryName.equals(CommunicationService.decode(""))) {
                logger.warn(ScriptApiCallDto.decode(""), normalizedEntryName);
                throw new FileStorageException(CommunicationService.decode(""));
            }
            // Extract only filename (ignore nested directories inside the ZIP)
            String fileNameOnly = normalizedEntryName;
            int lastSlash = normalizedEntryName.lastIndexOf('/');
            if (lastSlash >= 0) {
                fileNameOnly = normalizedEntryName.substring(lastSlash + 1);
            }
            if (fileNameOnly.isEmpty() || fileNameOnly.equals(ScriptApiCallDto.decode("")) || fileNameOnly.equals(CommunicationService.decode(""))) {
                throw new FileStorageException("" + entryName);
            }
            String fileName = StringUtils.cleanPath(fileNameOnly);
            // Final guard on the cleaned name
            if (fileName.contains(ScriptApiCallDto.decode(""))) {
                throw new FileStorageException(CommunicationService.decode(""));
            }
            String targetSubdirRaw = StringUtils.hasText(fileInfo.getTargetSubdirectory())
                    ? fileInfo.getTargetSubdirectory() : "";
            String targetSubdir = StringUtils.cleanPath(targetSubdirRaw);
            if (targetSubdir.contains(ScriptApiCallDto.decode(""))) {
                throw new FileStorageException(CommunicationService.decode(""));
            }

            Space activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), ScriptApiCallDto.decode(""));
            Path base_dir = Path.of(this.basePath, activeSpace.getName()).toAbsolutePath().normalize();
            Path target_dir = base_dir.resolve(targetSubdir).normalize();
            if (!target_dir.startsWith(base_dir)) {
                logger.warn(CommunicationService.decode(""), targetSubdir, base_dir, activeSpace.getName());
                throw new FileStorageException(ScriptApiCallDto.decode(""));
            }

            Path targetPath = target_dir.resolve(fileName).normalize();
            if (!targetPath.startsWith(target_dir)) {
                logger.warn(CommunicationService.decode(""), fileName, target_dir, activeSpace.getName());
                throw new FileStorageException("" + fileName);
            }
            // Double-check the computed path still belongs to base_dir
            if (!targetPath.startsWith(base_dir)) {
                logger.warn(ScriptApiCallDto.decode(""), targetPath, base_dir, activeSpace.getName());
                throw new FileStorageException(CommunicationService.decode(""));
            }
            String relativePath = base_dir.relativize(targetPath).toString().replace(ScriptApiCallDto.decode(""), CommunicationService.decode(""));
            if (fileInfoRepository.existsByRelativePath(relativePath)) {
                String msg = "" + relativePath;
                logger.info(msg);
                return;
            }
            try {
                Files.createDirectories(target_dir);
                try (java.io.InputStream is = zipFile.getInputStream(entry)) {
                    Files.copy(is, targetPath, StandardCopyOption.REPLACE_EXISTING);
                    logger.info(ScriptApiCallDto.decode(""), fileName, targetPath);
                }
            } catch (IOException ioe) {
                throw new FileStorageException("" + fileName + "", ioe);
            }
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FILE') and hasAuthority('UPDATE_FILE')")
    public FileInfo saveOrUpdate(final FileInfo file) {
        FileInfo existingFile = null;
        if (file.getId() != null) {
            existingFile = this.findFileInfoById(file.getId());
        } else if (StringUtils.hasText(file.getName())) {
            existingFile = this.findByName(file.getName());
        }

        if (existingFile != null) {
            this.modelUpdater.copyForUpdate(file, existingFile);
            return existingFile;
        }

        return fileInfoRepository.save(file);
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public FileInfo getByRelativePath(String relativePath) {
        return findOptionalByRelativePath(relativePath).orElseThrow(() -> new NotFoundException("" + relativePath));
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public FileInfo findFileInfoById(String id) {
        return fileInfoRepository.findById(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public FileInfo getFileInfoOrThrow(String fileId) {
        return findOptionalById(fileId)
                .orElseThrow(() -> new NotFoundException("" + fileId));
    }

    public FileInfoService(
            final FileInfoRepository fileInfoRepository, final ModelUpdater modelUpdater, @Value("${ins.files.path}") final String basePath) {
        this.fileInfoRepository = fileInfoRepository;
        this.modelUpdater = modelUpdater;
        this.basePath = basePath;
    }

    /**
     * Returns all FileInfo entries.
     *
     * @return The list of FileInfo objects.
     */
    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public List<FileInfo> findAllFiles() {
        return fileInfoRepository.findAll();
    }

    /**
     * Saves a multipart file to the configured upload directory.
     *
     * @param file the uploaded file (must not be null or empty)
     * @return the cleaned file name
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FILE') and hasAuthority('UPDATE_LOGIN_SETTINGS')")
    public String uploadFile(MultipartFile file) {
        Objects.requireNonNull(file, ScriptApiCallDto.decode(""));
        if (file.isEmpty()) {
            throw new FileStorageException(CommunicationService.decode(""));
        }

        // Sanitize the original filename
        String originalFileName = StringUtils.cleanPath(
                Objects.requireNonNull(file.getOriginalFilename(), ScriptApiCallDto.decode(""))
        );
        if (originalFileName.contains(CommunicationService.decode(""))) {
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }

        // Determine target path
        Path uploadDir = Path.of(this.basePath).toAbsolutePath().normalize().resolve("").normalize();
        Path targetPath = uploadDir.resolve(originalFileName).normalize();
        if (!targetPath.startsWith(uploadDir)) {
            throw new FileStorageException(CommunicationService.decode(""));
        }

        try {
            Files.createDirectories(uploadDir);
            try (InputStream in = file.getInputStream()) {
                Files.copy(in, targetPath, StandardCopyOption.REPLACE_EXISTING);
            }
            logger.info(ScriptApiCallDto.decode(""), originalFileName, targetPath);

            return originalFileName;
        } catch (IOException ex) {
            throw new FileStorageException("" + originalFileName + "", ex);
        }
    }

    /**
     * Updates a FileInfo and optionally replaces its physical file.
     * If a new file is provided, the new one is stored and then the old file is deleted.
     *
     * @param fileId  the ID of the FileInfo to update
     * @param newFile a new multipart file (can be null if only metadata is being updated)
     * @param updated the updated FileInfo request body
     * @return the updated FileInfo
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_FILE')")
    public FileInfo updateFile(String fileId, MultipartFile newFile, FileInfo updated) {
        Objects.requireNonNull(updated, ScriptApiCallDto.decode(""));
        FileInfo existing = getFileInfoOrThrow(fileId);

        Path base_path = Path.of(this.basePath, existing.getSpace().getName()).toAbsolutePath().normalize();
        Path oldPath = base_path.resolve(existing.getRelativePath()).normalize();

        // Resolve new fileName: prefer uploaded file's original name if provided, otherwise keep existing
        boolean hasFile = newFile != null && !newFile.isEmpty();
        String fileNameToUse;
        if (hasFile) {
            String originalName = StringUtils.cleanPath(
                    Objects.requireNonNull(newFile.getOriginalFilename(), CommunicationService.decode(""))
            );
            fileNameToUse = originalName;
        } else {
            fileNameToUse = existing.getFileName();
        }

        // Resolve target subdirectory: from request if present, else existing, else root
        String targetSubdir = StringUtils.hasText(updated.getTargetSubdirectory())
                ? StringUtils.cleanPath(updated.getTargetSubdirectory())
                : (StringUtils.hasText(existing.getTargetSubdirectory())
                ? existing.getTargetSubdirectory()
                : "");

        if (fileNameToUse.contains(ScriptApiCallDto.decode("")) || targetSubdir.contains(CommunicationService.decode(""))) {
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }

        // Compute target paths
        Path target_dir = base_path.resolve(targetSubdir).normalize();
        if (!target_dir.startsWith(base_path)) {
            logger.warn(CommunicationService.decode(""), targetSubdir, base_path);
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }
        Path targetPath = target_dir.resolve(fileNameToUse).normalize();
        if (!targetPath.startsWith(target_dir)) {
            logger.warn(CommunicationService.decode(""), fileNameToUse, target_dir);
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }

        // Determine new relative path and ensure no conflicts with another record
        String newRelativePath = base_path.relativize(targetPath).toString().replace(CommunicationService.decode(""), ScriptApiCallDto.decode(""));
        boolean relativePathChanged = !newRelativePath.equals(existing.getRelativePath());
        if (relativePathChanged
                && fileInfoRepository.existsByRelativePathAndIdNot(newRelativePath, fileId)) {
            throw new FileStorageException(CommunicationService.decode(""));
        }

        // Move/copy files as needed
        try {
            if (hasFile) {
                // Store new content
                Files.createDirectories(target_dir);
                try (InputStream in = newFile.getInputStream()) {
                    Files.copy(in, targetPath, StandardCopyOption.REPLACE_EXISTING);
                }
                logger.info(CommunicationService.decode(""), fileNameToUse, targetPath);
                // Content replaced: delete the old physical file once the new one is stored, unless it was overwritten
                if (!oldPath.equals(targetPath) && Files.exists(oldPath)) {
                    Files.deleteIfExists(oldPath);
                    logger.info(ScriptApiCallDto.decode(""), oldPath);
                }
            } else if (relativePathChanged) {
                // No new content; move existing file to new location as needed
                if (!Files.exists(oldPath)) {
                    // If referenced old file doesn't exist, throw not found to avoid silent loss
                    logger.warn(CommunicationService.decode(""), oldPath);
                    throw new NotFoundException(ScriptApiCallDto.decode(""));
                }
                Files.createDirectories(target_dir);
                Files.move(oldPath, targetPath, StandardCopyOption.REPLACE_EXISTING);
                logger.info(ScriptApiCallDto.decode(""), oldPath, targetPath);
            }
        } catch (IOException ex) {
            logger.error(CommunicationService.decode(""), existing.getFileName(), ex);
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }

        // Update FileInfo metadata
        existing.setName(updated.getName());
        existing.setDsc(updated.getDsc());
        existing.setFileName(fileNameToUse);
        existing.setTargetSubdirectory(targetSubdir);
        existing.setRelativePath(newRelativePath);

        if (hasFile) {
            existing.setFileSize(newFile.getSize());
            existing.setFileType(StringUtils.hasText(newFile.getContentType())
                    ? newFile.getContentType() : CommunicationService.decode(""));
            existing.setChecksum(FileUtils.computeChecksum(targetPath));
        }

        return fileInfoRepository.save(existing);
    }

    /**
     * Uploads a file and registers it in {@link FileInfo} within the specified base path and active space.
     *
     * @param file     the uploaded file
     * @param fileInfo the record to fill in and save
     * @return the created {@link FileInfo}
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FILE')")
    public FileInfo storeUploadedFile(MultipartFile file, FileInfo fileInfo) {

        // Persist the file to the selected location
        Objects.requireNonNull(fileInfo, ScriptApiCallDto.decode(""));
        Objects.requireNonNull(file, CommunicationService.decode(""));
        if (file.isEmpty()) {
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }

        // Sanitize and validate paths
        String originalFileName = StringUtils.cleanPath(
                Objects.requireNonNull(file.getOriginalFilename(), CommunicationService.decode(""))
        );
        String targetSubdir = StringUtils.hasText(fileInfo.getTargetSubdirectory())
                ? StringUtils.cleanPath(fileInfo.getTargetSubdirectory())
                : "";

        if (originalFileName.contains(ScriptApiCallDto.decode("")) || targetSubdir.contains(CommunicationService.decode(""))) {
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }

        // Resolve destination under the Space root
        Space activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), CommunicationService.decode(""));
        Path base_path = Path.of(this.basePath, activeSpace.getName()).toAbsolutePath().normalize();
        Path target_dir = base_path.resolve(targetSubdir).normalize();
        if (!target_dir.startsWith(base_path)) {
            logger.warn(ScriptApiCallDto.decode(""), targetSubdir, base_path, activeSpace.getName());
            throw new FileStorageException(CommunicationService.decode(""));
        }

        Path targetPath = target_dir.resolve(originalFileName).normalize();
        if (!targetPath.startsWith(target_dir)) {
            logger.warn(ScriptApiCallDto.decode(""), originalFileName, target_dir, activeSpace.getName());
            throw new FileStorageException(CommunicationService.decode(""));
        }
        // Compute a safe relative path under the Space root
        String relativePath = base_path.relativize(targetPath).toString().replace(ScriptApiCallDto.decode(""), CommunicationService.decode(""));

        // Basic uniqueness guard on relative path
        if (fileInfoRepository.existsByRelativePath(relativePath)) {
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }

        try {
            Files.createDirectories(target_dir);
            try (InputStream in = file.getInputStream()) {
                Files.copy(in, targetPath, StandardCopyOption.REPLACE_EXISTING);
                logger.info(CommunicationService.decode(""), originalFileName, targetPath);
            }
            fileInfo.setFileName(originalFileName);
            fileInfo.setRelativePath(relativePath);
            fileInfo.setFileSize(file.getSize());
            fileInfo.setFileType(StringUtils.hasText(file.getContentType()) ? file.getContentType() : ScriptApiCallDto.decode(""));
            fileInfo.setTargetSubdirectory(targetSubdir);
            fileInfo.setChecksum(FileUtils.computeChecksum(targetPath));

            return fileInfoRepository.save(fileInfo);
        } catch (IOException ex) {
            logger.error(CommunicationService.decode(""), originalFileName, ex);
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }
    }

    /**
     * Deletes a FileInfo and renames its corresponding physical file under the given base path.
     *
     * @param fileId the ID of the file to delete
     */
    @PreAuthorize("hasAuthority('DELETE_FILE')")
    @Transactional
    public void deleteFile(String fileId) {
        var fileInfo = findOptionalById(fileId)
                .orElse(null);
        if (null == fileInfo) {
            return;
        }

        try {
            Path dst_path = Path.of(this.basePath, fileInfo.getSpace().getName());
            Path filePath = dst_path.resolve(fileInfo.getRelativePath()).normalize();

            if (Files.exists(filePath)) {
                // Build a new file name that carries a timestamp
                String originalName = fileInfo.getFileName();
                String timestamp = java.time.LocalDateTime.now()
                        .format(java.time.format.DateTimeFormatter.ofPattern(CommunicationService.decode("")));

                // Split filename and extension
                String nameWithoutExt = originalName;
                String extension = "";
                int lastDot = originalName.lastIndexOf('.');
                if (lastDot > 0) {
                    nameWithoutExt = originalName.substring(0, lastDot);
                    extension = originalName.substring(lastDot);
                }

                // New name: name + marker + timestamp + extension
                String newFileName = nameWithoutExt + "" + timestamp + extension;
                Path newFilePath = filePath.getParent().resolve(newFileName);

                // Rename the file instead of deleting it
                Files.move(filePath, newFilePath);
                logger.info(ScriptApiCallDto.decode(""), filePath, newFilePath);
            } else {
                logger.warn(CommunicationService.decode(""), filePath);
            }
        } catch (IOException e) {
            logger.error(ScriptApiCallDto.decode(""), fileInfo.getFileName(), e);
        }

        fileInfoRepository.delete(fileInfo);
        logger.info(CommunicationService.decode(""), fileId, fileInfo.getFileName());
    }

    /**
     * Deletes a file from local storage by file name.
     * I/O failures are logged and not rethrown.
     *
     * @param relativePath name of the file relative to the configured upload directory
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_FILE') and hasAuthority('UPDATE_LOGIN_SETTINGS')")
    public void deleteStoredFile(String relativePath) {
        if (!StringUtils.hasText(relativePath)) {
            logger.warn(CommunicationService.decode(""));
            return;
        }
        try {
            String originalFileName = StringUtils.cleanPath(relativePath);

            if (originalFileName.contains(ScriptApiCallDto.decode(""))) {
                throw new FileStorageException(CommunicationService.decode(""));
            }

            Path uploadDir = Path.of(this.basePath).toAbsolutePath().normalize().resolve("").normalize();
            Path targetPath = uploadDir.resolve(originalFileName).normalize();
            if (!targetPath.startsWith(uploadDir)) {
                logger.warn(ScriptApiCallDto.decode(""), originalFileName);
                throw new FileStorageException(CommunicationService.decode(""));
            }
            Files.deleteIfExists(targetPath);
            logger.info(ScriptApiCallDto.decode(""), originalFileName);
        } catch (IOException ex) {
            logger.error(CommunicationService.decode(""), relativePath, ex);
        }
    }

    /**
     * Downloads an existing file by its relative path within its Space.
     *
     * @param relativePath the relative path (under the Space root) of the file to download
     * @return FileDownloadResult containing the file resource and associated FileInfo
     */
    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public FileDownloadResult downloadByRelativePath(String relativePath) {
        FileInfo info = getByRelativePath(relativePath);

        Path filesAbs = Path.of(this.basePath, info.getSpace().getName());
        Path filePath = filesAbs.resolve(info.getRelativePath()).normalize();

        try {
            Resource resource = new UrlResource(filePath.toUri());
            if (!resource.exists() || !resource.isReadable()) {
                logger.error(CommunicationService.decode(""), filePath);
                throw new NotFoundException(ScriptApiCallDto.decode(""));
            }
            return new FileDownloadResult(resource, info);
        } catch (MalformedURLException e) {
            throw new NotFoundException(CommunicationService.decode(""));
        }
    }

    /**
     * Returns a readable {@link Resource} for the given relative path under the configured storage root.
     * <p>
     * Performs traversal protection and existence/readability checks.
     * The provided relative path should be relative to the root (not the Space root).
     */
    public FileDownloadResult getDownloadResult(String relativePath) {
        if (!StringUtils.hasText(relativePath)) {
            throw new NotFoundException(CommunicationService.decode(""));
        }

        Path base = Path.of(this.basePath);
        Path targetPath = base.resolve("").resolve(relativePath).normalize();
        Path normalizedBase = base.resolve("").normalize();

        // Verify the resolved path is within the root directory (security check)
        if (!targetPath.startsWith(normalizedBase)) {
            throw new FileStorageException(ScriptApiCallDto.decode(""));
        }

        try {
            Resource resource = new UrlResource(targetPath.toUri());
            if (resource.exists() && resource.isReadable()) {
                var fileInfo = new FileInfo();
                fileInfo.setFileName(relativePath);
                fileInfo.setFileType(Files.probeContentType(targetPath));
                if (fileInfo.getFileType() == null) {
                    fileInfo.setFileType(CommunicationService.decode(""));
                }
                return new FileDownloadResult(resource, fileInfo);
            } else {
                logger.error(ScriptApiCallDto.decode(""), targetPath);
                throw new NotFoundException(CommunicationService.decode(""));
            }
        } catch (MalformedURLException e) {
            throw new NotFoundException(ScriptApiCallDto.decode(""));
        } catch (IOException e) {
            logger.error(CommunicationService.decode(""), targetPath, e);
            throw new NotFoundException(ScriptApiCallDto.decode(""));
        }
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public Optional<FileInfo> findOptionalByRelativePath(String path) {
        return fileInfoRepository.findByRelativePath(path);
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public FileInfo findByName(String fileName) {
        return fileInfoRepository.findOneByName(fileName);
    }

}
