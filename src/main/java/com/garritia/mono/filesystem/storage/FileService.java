/*
 * Manages stored files for the active space by keeping a file under the configured base directory
 * in step with a FileInfo record in the repository. Paths are built as basePath, then space name,
 * then target subdirectory, then file name; each is normalized and tested with startsWith so it
 * stays inside its root, and the record stores that location relativized against the space root.
 * Downloads find the record by relative path and wrap the disk file as a Spring Resource, while
 * prepareDownload and storeMultipartFile work directly under the base directory with no record.
 * extractZipEntry writes a zip entry to disk only, and skips it when a record already holds its
 * path. Reads run in the class-level read-only transaction, and writers open their own read-write
 * transaction behind authority checks.
 */
package com.garritia.mono.filesystem.storage;

import com.garritia.mono.filesystem.model.FileDownloadResult;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.repositories.FileInfoRepository;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.shared.exceptions.FileStorageException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.Data;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.system.model.SystemRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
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

@Service
@Transactional(readOnly = true)
public class FileService {

    private static final Logger log = LoggerFactory.getLogger(FileService.class);

    private final FileInfoRepository repository;
    private final ModelUpdater modelUpdater;
    /**
     * Root directory taken from ins.files.path. Each space gets a subdirectory below it named by
     * Space.getName(), while storeMultipartFile and prepareDownload use the root itself.
     */
    private final String basePath;

    public FileService(FileInfoRepository fileInfoRepository,
                        ModelUpdater modelUpdater,
                        @Value("${ins.files.path}") String fsBasePath) {
        this.repository = fileInfoRepository;
        this.modelUpdater = modelUpdater;
        this.basePath = fsBasePath;
    }

    /**
     * Upload file with metadata
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FILE')")
    public FileInfo uploadFile(MultipartFile file, FileInfo fileInfo) {
        // Both arguments are required, and a null fails with NullPointerException before any disk
        // or repository work.
        Objects.requireNonNull(fileInfo, Data.decode(""));
        Objects.requireNonNull(file, SystemRequest.decodeText(""));

        // An empty upload is refused, so no zero-byte file or record is created.
        if (file.isEmpty()) {
            throw new FileStorageException(Data.decode(""));
        }

        // cleanPath turns backslashes into slashes and collapses dot segments in the
        // client-supplied name, so the checks below see the collapsed form. A missing original
        // name throws NullPointerException.
        String originalFileName = StringUtils.cleanPath(
                Objects.requireNonNull(file.getOriginalFilename(), SystemRequest.decodeText(""))
        );

        // A blank or missing subdirectory places the file directly in the space root.
        String targetSubdir = StringUtils.hasText(fileInfo.getTargetSubdirectory())
                ? StringUtils.cleanPath(fileInfo.getTargetSubdirectory())
                : "";

        // Check for path traversal in filename
        if (originalFileName.contains(Data.decode(""))) {
            throw new FileStorageException(Data.decode(""));
        }

        // Check for path traversal in target subdirectory
        if (targetSubdir.contains(SystemRequest.decodeText(""))) {
            throw new FileStorageException(Data.decode(""));
        }

        // The space comes from SpaceContext, so a call with no active space fails here. The root
        // is made absolute and normalized so that the startsWith tests compare paths of the same
        // form.
        Space activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), SystemRequest.decodeText(""));
        Path rootPath = Path.of(basePath, activeSpace.getName())
                .toAbsolutePath().normalize();

        // Validate targetSubdirectory
        Path targetDir = rootPath.resolve(targetSubdir).normalize();
        // After normalize, a subdirectory that climbs out of the root no longer starts with it.
        // For example, root /data/s1 with subdirectory ../s2 normalizes to /data/s2 and is
        // refused.
        if (!targetDir.startsWith(rootPath)) {
            log.warn(Data.decode(""), targetSubdir, rootPath, activeSpace.getName());
            throw new FileStorageException(SystemRequest.decodeText(""));
        }

        // Validate final path
        Path targetLocation = targetDir.resolve(originalFileName).normalize();
        // The same containment test is applied to the file name, measured against the
        // already-checked target directory.
        if (!targetLocation.startsWith(targetDir)) {
            log.warn(Data.decode(""), originalFileName, targetDir, activeSpace.getName());
            throw new FileStorageException(SystemRequest.decodeText(""));
        }

        //Normalize relative path
        String relativePath = rootPath.relativize(targetLocation).toString().replace(Data.decode(""), SystemRequest.decodeText(""));

        // The relative path, not the file name, is the uniqueness key, so one name may appear in
        // different subdirectories. A path that is already recorded is refused before anything is
        // written.
        if (repository.existsByRelativePath(relativePath)) {
            throw new FileStorageException(Data.decode(""));
        }

        try {
            // Creates the whole subdirectory chain on first use and does nothing when it already
            // exists.
            Files.createDirectories(targetDir);

            try(InputStream inputStream = file.getInputStream()) {
                // REPLACE_EXISTING can only overwrite a disk file that has no record at this path,
                // because a recorded path was refused above.
                Files.copy(inputStream, targetLocation, StandardCopyOption.REPLACE_EXISTING);
            }

            log.info(SystemRequest.decodeText(""), originalFileName, targetLocation);

            // Values derived from the upload overwrite whatever the caller put in these fields, so
            // the saved record describes the file just written.
            fileInfo.setFileName(originalFileName);
            fileInfo.setRelativePath(relativePath);
            fileInfo.setFileSize(file.getSize());
            fileInfo.setFileType(StringUtils.hasText(file.getContentType()) ? file.getContentType() : Data.decode(""));
            fileInfo.setTargetSubdirectory(targetSubdir);

            // Only IOException from the disk steps is translated below. A repository exception
            // passes through and rolls back the transaction.
            return repository.save(fileInfo);
        }
        catch (IOException ex) {
            log.error(SystemRequest.decodeText(""), originalFileName, ex);
            throw new FileStorageException(Data.decode(""));
        }
    }

    /**
     * Preparing a FileDownloadResult for the requested file
     */
    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public FileDownloadResult downloadFile(String relativePath) {
        // Throws NotFoundException when no record holds this relative path, so only recorded files
        // can be downloaded this way.
        FileInfo fileInfo = getByRelativePath(relativePath);

        // The disk path is rebuilt from the record's own space and stored relative path, not from
        // the caller's string.
        Path filePath = Path.of(basePath, fileInfo.getSpace().getName())
                .resolve(fileInfo.getRelativePath()).normalize();
        try {
            Resource resource = new UrlResource(filePath.toUri());
            // A record whose disk file is gone or unreadable is reported as not found rather than
            // as a storage error.
            if (!resource.exists() || !resource.isReadable()) {
                log.error(SystemRequest.decodeText(""), filePath);
                throw new NotFoundException(Data.decode(""));
            }
            // Building a UrlResource opens no stream, so reading the content is left to the caller
            // of this result.
            return new FileDownloadResult(resource, fileInfo);
        }
        catch (MalformedURLException e) {
            throw new NotFoundException(SystemRequest.decodeText(""));
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FILE') and hasAuthority('UPDATE_FILE')")
    public void saveOrUpdate(FileInfo fileInfo) {
        // Matches an existing record by id first, and by name only when no id is given. An id that
        // matches nothing leads to inserting the argument as a new record, even if its name
        // matches.
        FileInfo existing;
        if (fileInfo.getId() != null) {
            existing = getByIdOrNull(fileInfo.getId());
        } else if (StringUtils.hasText(fileInfo.getName())) {
            existing = findByName(fileInfo.getName());
        } else {
            existing = null;
        }

        if (existing != null) {
            // Copies the incoming fields onto the found record with no fields excluded. No save
            // call follows on this branch.
            modelUpdater.copyForUpdate(fileInfo, existing, new String[0]);
        } else {
            repository.save(fileInfo);
        }
    }

    /**
     * Save multiple entities by updating existing or saving new ones
     * efficiently.
     *
     * @param collection of entities to be saved
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FILE') and hasAuthority('UPDATE_FILE')")
    public void saveAll(Collection<FileInfo> collection) {
        // Extract ids & names from collection
        Set<String> ids = collection.stream().map(BaseModel::getId).filter(Objects::nonNull).collect(Collectors.toSet());
        // One query fetches every candidate by any id or name in the batch, instead of one lookup
        // per element.
        Set<String> names = collection.stream().map(FileInfo::getName).filter(TextUtils::hasText).collect(Collectors.toSet());

        // Fetch all existing entries by id & names
        List<FileInfo> existingList = repository.findByIdInOrNameIn(ids, names);

        // Create maps for quick lookups
        Map<String, FileInfo> idsFromDb = existingList.stream().collect(Collectors.toMap(BaseModel::getId, Function.identity()));
        // Collectors.toMap throws IllegalStateException if two fetched records share a name, and
        // the batch then fails as a whole.
        Map<String, FileInfo> namesFromDb = existingList.stream().collect(Collectors.toMap(FileInfo::getName, Function.identity()));

        // Update existing entities or save new ones
        List<FileInfo> toSave = new ArrayList<>();
        for (FileInfo value : collection) {
            FileInfo existing = null;
            // As in saveOrUpdate, an id takes precedence, and a value with an id never falls back
            // to matching by name.
            if (value.getId() != null) {
                existing = idsFromDb.get(value.getId());
            } else if (TextUtils.hasText(value.getName())) {
                existing = namesFromDb.get(value.getName());
            }

            if (existing != null) {
                modelUpdater.copyForUpdate(value, existing, new String[0]);
                // The matched record, not the incoming value, is what gets saved, so the stored
                // identity is kept.
                toSave.add(existing);
            } else {
                toSave.add(value);
            }
        }
        // All inserts and updates go to the repository in a single bulk call.
        repository.bulkSave(toSave);
    }

    /**
     * Preparing a FileDownloadResult for the requested file
     * without database validations
     */
    public FileDownloadResult prepareDownload(String relativePath) {
        // No record is consulted, and the path is taken relative to the base directory, so files
        // of any space or outside the space folders can be reached.
        if (!StringUtils.hasText(relativePath)) {
            throw new NotFoundException(Data.decode(""));
        }

        Path rootPath = Path.of(basePath);
        Path filePath = rootPath.resolve("").resolve(relativePath).normalize();
        // normalize collapses dot segments before the prefix test, so a path that climbs above the
        // base directory fails startsWith and is refused.
        if (!filePath.startsWith(rootPath.resolve("").normalize())) {
            throw new FileStorageException(SystemRequest.decodeText(""));
        }
        try {
            Resource resource = new UrlResource(filePath.toUri());
            if (!resource.exists() || !resource.isReadable()) {
                log.error(SystemRequest.decodeText(""), filePath);
                throw new NotFoundException(Data.decode(""));
            }
            // This FileInfo is built only to carry a name and type in the result and is never
            // saved.
            var fileInfo = new FileInfo();
            fileInfo.setFileName(relativePath);
            // probeContentType returns null when it cannot determine the type, which is why a
            // fallback follows.
            fileInfo.setFileType(Files.probeContentType(filePath));
            if(fileInfo.getFileType() == null){
                fileInfo.setFileType(Data.decode(""));
            }
            return new FileDownloadResult(resource, fileInfo);
        }
        catch (MalformedURLException e) {
            throw new NotFoundException(SystemRequest.decodeText(""));
        } catch (IOException e) {
            log.error(Data.decode(""), filePath,e);
            throw new NotFoundException(SystemRequest.decodeText(""));
        }
    }

    /**
     * Updates file info and optionally replaces the file on disk.
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_FILE')")
    public FileInfo updateFile(String id, MultipartFile file, FileInfo fileInfoUpdate) {
        Objects.requireNonNull(fileInfoUpdate, Data.decode(""));

        // Throws NotFoundException for an unknown id before any disk work.
        FileInfo existing = getById(id);

        // The root comes from the record's space, not the active space, so the update acts on the
        // file where it was stored.
        Path rootPath = Path.of(basePath, existing.getSpace().getName())
                .toAbsolutePath().normalize();

        Path oldFilePath = rootPath.resolve(existing.getRelativePath()).normalize();

        // A null or empty file makes this a metadata-only update, which may still move the file to
        // another subdirectory.
        boolean isNewFileUpload = file != null && !file.isEmpty();
        String finalFileName;
        if (isNewFileUpload) {
            String originalFileName = StringUtils.cleanPath(Objects.requireNonNull(file.getOriginalFilename(), SystemRequest.decodeText("")));
            finalFileName = originalFileName;
        } else {
            // Without an upload the stored file name is kept, so only the subdirectory can change
            // where the file lives.
            finalFileName = existing.getFileName();
        }

        // A blank subdirectory in the update keeps the record's current one rather than moving the
        // file to the root. Clearing an existing subdirectory is therefore not possible through
        // this field.
        String targetSubdir = StringUtils.hasText(fileInfoUpdate.getTargetSubdirectory())
                ? StringUtils.cleanPath(fileInfoUpdate.getTargetSubdirectory())
                : (StringUtils.hasText(existing.getTargetSubdirectory()) ? existing.getTargetSubdirectory() : "");

        // Security check 1: see if the filename or the targetDir is valid or not
        if (finalFileName.contains(Data.decode("")) || targetSubdir.contains(SystemRequest.decodeText(""))) {
            throw new FileStorageException(Data.decode(""));
        }

        Path targetDir = rootPath.resolve(targetSubdir).normalize();

        // Security check 2: check traversal attack by checking the targetDir under rootPath
        if (!targetDir.startsWith(rootPath)) {
            log.warn(SystemRequest.decodeText(""), targetSubdir, rootPath);
            throw new FileStorageException(Data.decode(""));
        }

        // Security check 3: check traversal attack by checking if target file under targetDir
        Path targetLocation = targetDir.resolve(finalFileName).normalize();
        if (!targetLocation.startsWith(targetDir)) {
            log.warn(SystemRequest.decodeText(""), finalFileName, targetDir);
            throw new FileStorageException(Data.decode(""));
        }

        String newRelativePath = rootPath.relativize(targetLocation).toString()
                .replace(SystemRequest.decodeText(""), Data.decode(""));

        // For example, a new subdirectory without an upload changes the path and triggers a move
        // below. Keeping both subdirectory and name changes nothing, and the disk is left
        // untouched.
        boolean hasPathRelevantChanges = !newRelativePath.equals(existing.getRelativePath());

        // Only a changed path is tested, and only against other records, so the record never
        // conflicts with itself.
        if (hasPathRelevantChanges && repository.existsByRelativePathAndIdNot(newRelativePath, id)) {
            throw new FileStorageException(SystemRequest.decodeText(""));
        }

        try {
            // Updating the file if user has uploaded a file
            if (isNewFileUpload) {
                Files.createDirectories(targetDir);

                try (InputStream inputStream = file.getInputStream()) {
                    // When the upload lands on the same path, REPLACE_EXISTING overwrites the old
                    // file in place, and the delete below is skipped.
                    Files.copy(inputStream, targetLocation, StandardCopyOption.REPLACE_EXISTING);                }
                log.info(SystemRequest.decodeText(""), finalFileName, targetLocation);

                // The old file goes only once the new one is written, unless the new one overwrote it
                if (!oldFilePath.equals(targetLocation) && Files.exists(oldFilePath)) {
                    // If this delete fails, the new file is already written and the IOException
                    // aborts the update before the metadata changes.
                    Files.deleteIfExists(oldFilePath);
                    log.info(Data.decode(""), oldFilePath);
                }
            } else if (hasPathRelevantChanges) {
                // A move needs the old file. A record whose file is missing fails here instead of
                // saving metadata for a file that does not exist.
                if (!Files.exists(oldFilePath)) {
                    log.warn(SystemRequest.decodeText(""), oldFilePath);
                    throw new NotFoundException(Data.decode(""));
                }
                Files.createDirectories(targetDir);
                // REPLACE_EXISTING lets the move overwrite an unrecorded file at the destination.
                // Recorded destinations were refused above.
                Files.move(oldFilePath, targetLocation, StandardCopyOption.REPLACE_EXISTING);
                log.info(Data.decode(""), oldFilePath, targetLocation);
            }
        } catch (IOException e) {
            log.error(SystemRequest.decodeText(""), existing.getFileName(), e);
            // Disk errors stop the method before any metadata is set, so the record keeps its old
            // path when the copy or move fails.
            throw new FileStorageException(Data.decode(""));
        }

        // Metadatas
        existing.setName(fileInfoUpdate.getName());
        // Name and description are copied from the update as given, including null, on every call.
        existing.setDsc(fileInfoUpdate.getDsc());
        existing.setFileName(finalFileName);
        existing.setTargetSubdirectory(targetSubdir);
        existing.setRelativePath(newRelativePath);

        // Size and type stay as stored unless a new file was uploaded.
        if (isNewFileUpload) {
            existing.setFileSize(file.getSize());
            existing.setFileType(StringUtils.hasText(file.getContentType()) ? file.getContentType() : SystemRequest.decodeText(""));
        }

        return repository.save(existing);
    }

    /**
     * Store a MultipartFile under the files directory (without database save)
     * Used for login settings uploads
     */
    @Transactional
    @PreAuthorize("hasAuthority('CREATE_FILE') and hasAuthority('UPDATE_LOGIN_SETTINGS')")
    public String storeMultipartFile(MultipartFile file) {
        Objects.requireNonNull(file, SystemRequest.decodeText(""));

        if (file.isEmpty()) {
            throw new FileStorageException(Data.decode(""));
        }

        String fileName = StringUtils.cleanPath(Objects.requireNonNull(file.getOriginalFilename(), SystemRequest.decodeText("")));

        if (fileName.contains(Data.decode(""))) {
            throw new FileStorageException(SystemRequest.decodeText(""));
        }

        // The file is stored directly under the base directory, outside any space folder and with
        // no record. The returned name is the only handle the caller keeps.
        Path rootPath = Path.of(basePath).toAbsolutePath().normalize();
        Path targetDir = rootPath.resolve("").normalize();
        Path targetLocation = targetDir.resolve(fileName).normalize();

        // The containment test after normalize keeps a cleaned name from landing outside the base
        // directory.
        if (!targetLocation.startsWith(targetDir)) {
            throw new FileStorageException(Data.decode(""));
        }

        try {
            Files.createDirectories(targetDir);

            try (InputStream inputStream = file.getInputStream()) {
                // Uploading the same name again replaces the earlier file, since no record guards
                // this location.
                Files.copy(inputStream, targetLocation, StandardCopyOption.REPLACE_EXISTING);
            }

            log.info(SystemRequest.decodeText(""), fileName, targetLocation);

            // Returns the cleaned name, which can differ from the client's original if cleanPath
            // changed it.
            return fileName;
        } catch (IOException ex) {
            throw new FileStorageException("" + fileName + "", ex);
        }
    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_FILE')")
    public void deleteFile(String id) {
        // A null or unknown id is a silent no-op, so deleting twice does not fail.
        FileInfo existing = id == null ? null : findById(id).orElse(null);
        if (existing == null) return;

        try {
            Path filePath = Path.of(basePath, existing.getSpace().getName());
            Path oldFilePath = filePath.resolve(existing.getRelativePath()).normalize();
            // The disk file is kept under a timestamped name in the same directory instead of
            // being removed.
            if (Files.exists(oldFilePath)) {
                String fileName = existing.getFileName();
                String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern(SystemRequest.decodeText("")));
                String name = fileName;
                String ext = "";
                // index > 0 keeps a leading-dot name such as .env whole, with no extension split.
                // report.pdf splits into report and .pdf, and the timestamp is placed between
                // them.
                int index = fileName.lastIndexOf('.');
                if (index > 0) {
                    name = fileName.substring(0, index);
                    ext = fileName.substring(index);
                }
                String newFileName = name + "" + time + ext;

                Path newPath = oldFilePath.getParent().resolve(newFileName);
                // Files.move without options fails if the target already exists, and that
                // IOException is only logged below.
                Files.move(oldFilePath, newPath);

                log.info(Data.decode(""), oldFilePath, newPath);
            } else {
                log.warn(SystemRequest.decodeText(""), oldFilePath);
            }
        } catch (IOException e) {
            log.error(Data.decode(""), existing.getFileName(), e);
        }
        // The record is deleted even when the disk file was missing or the rename failed.
        repository.delete(existing);
        log.info(SystemRequest.decodeText(""), id, existing.getFileName());
    }

    /**
     * Extracts a specific entry from a ZIP file to the configured file storage directory.
     * @param zipFile The zip file.
     * @param fileInfoToImport The metadata of the file to extract from the zip.
     */
    @PreAuthorize("hasAuthority('CREATE_FILE') and hasAuthority('UPDATE_FILE')")
    public void extractZipEntry(ZipFile zipFile, FileInfo fileInfoToImport) {
        // The entry is looked up by the record's fileName, and a zip without that entry is skipped
        // silently.
        ZipEntry entry = zipFile.getEntry(fileInfoToImport.getFileName());
        if (entry == null) {
            return;
        }
        Objects.requireNonNull(fileInfoToImport, Data.decode(""));

        // Validation runs on the raw entry name, then on a slash-normalized copy, then on its last
        // segment, so each form is checked before any path is built.
        String zipEntryName = entry.getName();
        if (zipEntryName.trim().isEmpty()) {
            throw new FileStorageException(SystemRequest.decodeText(""));
        }

        if (zipEntryName.contains(Data.decode("")) || zipEntryName.startsWith(SystemRequest.decodeText("")) ||
                zipEntryName.startsWith(Data.decode("")) || zipEntryName.contains(SystemRequest.decodeText("")) ||
                zipEntryName.contains(Data.decode(""))) {
            log.warn(SystemRequest.decodeText(""), zipEntryName);
            throw new FileStorageException(Data.decode(""));
        }

        // Backslashes become slashes so that both separator styles split into segments the same
        // way below.
        String normalizedEntryName = zipEntryName.replace('\\', '/');
        if (normalizedEntryName.contains(SystemRequest.decodeText("")) || normalizedEntryName.contains(Data.decode("")) ||
                normalizedEntryName.equals(SystemRequest.decodeText(""))) {
            log.warn(Data.decode(""), normalizedEntryName);
            throw new FileStorageException(SystemRequest.decodeText(""));
        }

        String baseName = normalizedEntryName;
        // Only the last segment is kept. For example, docs/img/logo.png gives logo.png, so folders
        // inside the zip are dropped and the record's targetSubdirectory picks the folder.
        int lastSlash = normalizedEntryName.lastIndexOf('/');

        if (lastSlash >= 0) {
            baseName = normalizedEntryName.substring(lastSlash + 1);
        }

        // An entry name that ends in a slash gives an empty base name and is refused.
        if (baseName.isEmpty() || baseName.equals(Data.decode("")) || baseName.equals(SystemRequest.decodeText(""))) {
            throw new FileStorageException("" + zipEntryName);
        }

        String safeFileName = StringUtils.cleanPath(baseName);
        if (safeFileName.contains(Data.decode(""))) {
            throw new FileStorageException(SystemRequest.decodeText(""));
        }

        String targetSubdirectory = StringUtils.hasText(fileInfoToImport.getTargetSubdirectory())
                ? StringUtils.cleanPath(fileInfoToImport.getTargetSubdirectory()) : "";

        // Security check for path traversal
        if (targetSubdirectory.contains(Data.decode(""))) {
            throw new FileStorageException(SystemRequest.decodeText(""));
        }

        Space activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), Data.decode(""));
        String basePathWithSpace = Path.of(basePath, activeSpace.getName()).toAbsolutePath().normalize().toString();
        // The space root is built twice, through a string, and both forms are the same absolute
        // normalized path.
        Path rootPath = Path.of(basePathWithSpace).toAbsolutePath().normalize();

        Path targetDir = rootPath.resolve(targetSubdirectory).normalize();

        if (!targetDir.startsWith(rootPath)) {
            log.warn(SystemRequest.decodeText(""), targetSubdirectory, rootPath, activeSpace.getName());
            throw new FileStorageException(Data.decode(""));
        }

        Path targetLocation = targetDir.resolve(safeFileName).normalize();

        if (!targetLocation.startsWith(targetDir)) {
            log.warn(SystemRequest.decodeText(""), safeFileName, targetDir, activeSpace.getName());
            throw new FileStorageException("" + safeFileName);
        }

        // This follows from the two tests above and stands as a last guard on the final location.
        if (!targetLocation.startsWith(rootPath)) {
            log.warn(Data.decode(""), targetLocation, rootPath, activeSpace.getName());
            throw new FileStorageException(SystemRequest.decodeText(""));
        }

        String relativePath = rootPath.relativize(targetLocation)
                .toString().replace(Data.decode(""), SystemRequest.decodeText(""));

        // An already recorded path is skipped, which leaves the existing disk file untouched.
        if (repository.existsByRelativePath(relativePath)) {
            log.info("" + relativePath);
            return;
        }

        // Only the disk file is written, and this method saves no FileInfo.
        try {
            Files.createDirectories(targetDir);

            try (InputStream inputStream = zipFile.getInputStream(entry)) {
                Files.copy(inputStream, targetLocation, StandardCopyOption.REPLACE_EXISTING);
                log.info(Data.decode(""), safeFileName, targetLocation);
            }
        } catch (IOException ex) {
            throw new FileStorageException("" + safeFileName + "", ex);
        }
    }

    /**
     * Duplicates a file by creating an exact copy of the file in both the filesystem and database.
     * The duplicate file will have the same content but can have different names.
     */
    @Transactional
    @PreAuthorize("hasAuthority('VIEW_FILE') and hasAuthority('CREATE_FILE')")
    public FileInfo duplicateFile(String id) {
        Objects.requireNonNull(id, Data.decode(""));
        FileInfo originalFile = getById(id);
        // One timestamp feeds both the new file name and the new record name, so the two stay
        // paired.
        long timeStamp = System.currentTimeMillis();
        String originalFileName = originalFile.getFileName();
        String nameWithoutExtension = originalFileName;
        String extension = "";
        int lastDotIndex = originalFileName.lastIndexOf('.');
        // Uses the same split as deleteFile, with the millisecond timestamp placed between base
        // name and extension. A name with no dot, or with only a leading dot, gets the stamp at
        // its end.
        if (lastDotIndex > 0) {
            nameWithoutExtension = originalFileName.substring(0, lastDotIndex);
            extension = originalFileName.substring(lastDotIndex);
        }
        String newFileName = nameWithoutExtension + "" + timeStamp + extension;
        newFileName = StringUtils.cleanPath(newFileName);

        // Security checks
        if (newFileName.contains(SystemRequest.decodeText(""))) {
            throw new FileStorageException(Data.decode(""));
        }

        // Both the source and the target are resolved under the active space, not under the
        // record's own space.
        Space activeSpace = Objects.requireNonNull(SpaceContext.getActiveSpace(), SystemRequest.decodeText(""));
        Path rootPath = Path.of(basePath, activeSpace.getName())
                .toAbsolutePath().normalize();

        // Determine target subdirectory (same as original)
        String targetSubdir = StringUtils.hasText(originalFile.getTargetSubdirectory())
                ? originalFile.getTargetSubdirectory()
                : "";

        // Resolve target directory
        Path targetDir = rootPath.resolve(targetSubdir).normalize();

        Path targetLocation = targetDir.resolve(newFileName).normalize();
        // Confirms that the cleaned new name stays inside the target directory.
        if (!targetLocation.startsWith(targetDir)) {
              throw new FileStorageException("" + newFileName);
        }

        String relativePath = rootPath.relativize(targetLocation).toString()
                .replace(Data.decode(""), SystemRequest.decodeText(""));
        // A fresh millisecond stamp usually gives an unused path. A collision is refused rather
        // than overwriting.
        if (repository.existsByRelativePath(relativePath)) {
            throw new FileStorageException("" + relativePath);
        }

        Path sourcePath = rootPath.resolve(originalFile.getRelativePath()).normalize();

        try {
            Files.createDirectories(targetDir);
            // A missing source throws NoSuchFileException, which is an IOException, and it is
            // wrapped below before any record is created.
            Files.copy(sourcePath, targetLocation, StandardCopyOption.REPLACE_EXISTING);
            log.info(Data.decode(""), sourcePath, targetLocation);
        }
        catch (IOException e) {
            throw new FileStorageException("" + originalFile.getFileName(), e);
        }

        String duplicateName = originalFile.getName() + "" + timeStamp;
        // The copy is a new record with no id, so save inserts it. Size and type are copied from
        // the original record, not read again from disk.
        FileInfo duplicateFile = new FileInfo();
        duplicateFile.setName(duplicateName);
        duplicateFile.setDsc("" + originalFile.getName());
        duplicateFile.setFileName(newFileName);
        duplicateFile.setRelativePath(relativePath);
        duplicateFile.setFileSize(originalFile.getFileSize());
        duplicateFile.setFileType(originalFile.getFileType());
        duplicateFile.setTargetSubdirectory(targetSubdir);

        return repository.save(duplicateFile);
    }

    /**
     * Get file by id
     */
    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public Optional<FileInfo> findById(String id) {
        return repository.findById(id);
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public FileInfo getByIdOrNull(String id) {
        // Returns null instead of throwing, for callers such as saveOrUpdate that branch on
        // absence.
        return repository.findById(id).orElse(null);
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public FileInfo getById(String id) {
        // Unlike getByIdOrNull, this throws NotFoundException. With Spring's proxy-based method
        // security, calls from inside this class, such as from updateFile, skip this VIEW_FILE
        // check.
        return findById(id).orElseThrow(() -> new NotFoundException("" + id));
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public FileInfo findByName(String name) {
        // saveOrUpdate treats a null result from this lookup as no match and inserts a new record.
        return repository.findOneByName(name);
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public FileInfo getByRelativePath(String relativePath) {
        // The throwing form of findByRelativePath, used by downloadFile so that an unknown path
        // becomes NotFoundException.
        return findByRelativePath(relativePath).orElseThrow(() -> new NotFoundException("" + relativePath));
    }

    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public List<FileInfo> findAll() {
        return repository.findAll();
    }

    /**
     * Get file by relative path without exception
     */
    @PreAuthorize("hasAuthority('VIEW_FILE')")
    public Optional<FileInfo> findByRelativePath(String relativePath) {
        return repository.findByRelativePath(relativePath);
    }
}
