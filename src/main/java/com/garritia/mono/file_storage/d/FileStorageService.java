/*
 * Maps request paths onto files below one root folder. Every path, including audio and 3D model
 * names, goes through resolve before any disk access. upload writes to the resolved place and the
 * load methods wrap it as a Spring Resource.
 */
package com.garritia.mono.file_storage.d;

import com.garritia.mono.file_storage.model.FileResult;
import com.garritia.mono.shared.exceptions.FileStorageException;
import com.garritia.mono.shared.exceptions.NotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Stores uploaded files below ins.files.path and serves them back by path; audio files and 3D models are read
 * from their own sub-folders. Paths that leave the storage folder are refused.
 */
@Service
public class FileStorageService {

    private final Path root;

    public FileStorageService(@Value("${ins.files.path}") String filesPath) {
        this.root = Path.of(filesPath).toAbsolutePath().normalize();
    }

    public FileResult upload(MultipartFile file, String path) {
        // String.valueOf turns a missing original name into the text null instead of failing.
        // cleanPath tidies separators and dot segments before the name is joined to the path.
        String filename = StringUtils.cleanPath(String.valueOf(file.getOriginalFilename()));
        Path target = resolve(path == null ? filename : Path.of(path, filename).toString());
        try (InputStream in = file.getInputStream()) {
            // Missing folders are created first, so uploading reports/a.pdf into an empty root
            // creates reports. An existing file with that name is overwritten.
            Files.createDirectories(target.getParent());
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new FileStorageException("Could not store file " + filename, e);
        }
        // Returns the stored path relative to the root. For example, root /srv/files with path
        // docs and name a.pdf gives docs/a.pdf.
        return new FileResult(root.relativize(target).toString(), filename, file.getSize());
    }

    public Resource loadByPath(String path) {
        return load(resolve(path));
    }

    public Resource loadAudio(String filename) {
        return load(resolve(Path.of("audio", filename).toString()));
    }

    public Resource load3dModel(String filename) {
        return load(resolve(Path.of("3d-models", filename).toString()));
    }

    private Path resolve(String relativePath) {
        // normalize collapses dot segments before the check, so docs/../../x lands above the root
        // and is refused. An absolute path replaces the root and is refused unless it lies inside
        // it. startsWith compares whole name elements, so /srv/files2 is not inside /srv/files.
        Path target = root.resolve(relativePath).normalize();
        if (!target.startsWith(root)) {
            throw new FileStorageException("Path outside the file storage: " + relativePath);
        }
        return target;
    }

    private Resource load(Path file) {
        try {
            Resource resource = new UrlResource(file.toUri());
            // Missing, unreadable and malformed locations all end in the same NotFoundException,
            // whose message shows the path relative to the root.
            if (!resource.exists() || !resource.isReadable()) {
                throw new NotFoundException("File not found: " + root.relativize(file));
            }
            return resource;
        } catch (MalformedURLException e) {
            throw new NotFoundException("File not found: " + root.relativize(file));
        }
    }
}
