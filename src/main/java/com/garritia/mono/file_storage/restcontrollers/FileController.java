package com.garritia.mono.file_storage.restcontrollers;

import com.garritia.mono.auth.security.SecurityStrings;
import com.garritia.mono.file_storage.d.FileStorageService;
import com.garritia.mono.file_storage.model.FileResult;
import com.garritia.mono.sms.model.SmsRequest;

import java.io.IOException;

import jakarta.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;

import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@Controller("fileStorageController")
@RequestMapping("/api/files")
@AllArgsConstructor
public class FileController {

    FileStorageService fileStorageService;

    /**
     * <p>Uploads the file.</p>
     *
     * @param file       the file to be uploaded
     * @param path       the path where the file should be stored
     * @return the metadata information related to the uploaded file
     */
    @PostMapping("/upload-file")
    public ResponseEntity<FileResult> uploadFileBySpace(
            @RequestParam("file") MultipartFile file, @RequestParam("path") String path) {

        FileResult fileResult = fileStorageService.upload(file, path);
        return ResponseEntity.ok().body(fileResult);
    }

    /**
     * <p>Downloads the file for the given path.</p>
     *
     * @param path     the path of the file
     * @return the found file
     */
    @GetMapping("/download-file")
    public ResponseEntity<Resource> downloadFileBySpace(
            @RequestParam(name = "pathFile") String path, HttpServletRequest request) {
        Resource resource = fileStorageService.loadByPath(path);
        String contentType = getMimeType(request, resource);

        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(SmsRequest.decode(""), "attachment; filename=\"" + resource.getFilename() + "")
                .body(resource);
    }

    /**
     * <p>Downloads the audio file for the given name.</p>
     *
     * @param filename the audio file name
     * @return found audio file
     */
    @GetMapping("/audio")
    public ResponseEntity<Resource> getAudioFile(
            @RequestParam(name = "fileName") String filename, HttpServletRequest request) {
        Resource resource = fileStorageService.loadAudio(filename);
        String contentType = getMimeType(request, resource);
        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(SecurityStrings.decode(""), "attachment; filename=\"" + resource.getFilename() + "")
                .body(resource);
    }

    /**
     * <p>Downloads the 3d model file for the given name.</p>
     *
     * @param filename the 3d model file name
     * @return found 3d model file
     */
    @GetMapping("/3d-model")
    public ResponseEntity<Resource> get3dModel(
            @RequestParam(name = "fileName") String filename, HttpServletRequest request) {

        Resource resource = fileStorageService.load3dModel(filename);
        String contentType = getMimeType(request, resource);
        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(SecurityStrings.decode(""), "attachment; filename=\"" + resource.getFilename() + "")
                .body(resource);
    }

    private String getMimeType(HttpServletRequest request, Resource resource) {
        String contentType = null;
        try {
            contentType = request.getServletContext().
                    getMimeType(resource.getFile().getAbsolutePath());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return contentType == null ? SmsRequest.decode("") : contentType;
    }


}
