/*
 * Spring MVC controller under /api/files that stores uploaded files and returns stored files as
 * attachments. Each download asks the c_dm service for a Resource, by URI path, file name or
 * optional space plus path. resolveContentType then picks a media type, and the response is built
 * as 200 with that type, an attachment header naming the file, and the resource as body. Only the
 * static-path handler returns 400 or 404.
 */
package com.garritia.mono.fs.restcontrollers;

import com.garritia.mono.communication.base.services.c.c_wj;
import com.garritia.mono.fs.c.c_dm;
import com.garritia.mono.fs.model.FileResult;
import com.garritia.mono.tracking.model.MapVariableDto;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * The type File controller.
 */
@Controller
@RequestMapping("/api/files")
public class FileController {

    /**
     * Set only by the constructor, through which Spring injects the c_dm bean.
     */
    c_dm fileService;

    /**
     * Instantiates a new File controller.
     *
     * @param fileService the file service
     */
    public FileController(c_dm fileService) {
        this.fileService = fileService;
    }

    /**
     * Matches any depth under /static/, so the file path is read from the raw request URI rather
     * than from a path variable.
     */
    @GetMapping("/static/**")
    public ResponseEntity<Resource> downloadFile(HttpServletRequest request) {
        String uri = request.getRequestURI();
        String destUri = null;

        // The prefix includes the context path. For example, with context /app and URI
        // /app/api/files/static/docs/a%20b.txt, the remainder docs/a%20b.txt decodes to docs/a
        // b.txt.
        String fileDownloadPath = request.getContextPath() + "/api/files/static/";
        if (uri.startsWith(fileDownloadPath)) {
            destUri = uri.substring(fileDownloadPath.length());
            destUri = URLDecoder.decode(destUri, StandardCharsets.UTF_8);
        }

        // A URI without the prefix, or one ending exactly at /static/, gives 400.
        if (destUri == null || destUri.isEmpty()) {
            return ResponseEntity.badRequest().build();
        }

        Resource resource;
        // Assigns and tests in one step, so a null resource or one that does not exist yields 404
        // instead of a body.
        if ((resource = fileService.m_xca(destUri))!=null && resource.exists()) {
            String contentType = resolveContentType(request, resource);

            return ResponseEntity.ok()
                    .contentType(MediaType.parseMediaType(contentType))
                    .header(c_wj.m_hm(""), "attachment; filename=\"" + resource.getFilename() + "\"")
                    .body(resource);
        } else {
            return ResponseEntity.notFound().build();
        }
    }

    @GetMapping("/3d-model")
    public ResponseEntity<Resource> get3dModel(@RequestParam(name = "fileName") String fileName, HttpServletRequest request) {
        // The file name goes to the service unchanged, and the response follows the same
        // content-type and attachment steps as the other downloads.
        Resource resource = fileService.m_gha(fileName);
        String contentType = resolveContentType(request, resource);

        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(MapVariableDto.m_hm(""), "attachment; filename=\"" + resource.getFilename() + "\"")
                .body(resource);
    }

    // Decodes a string by XOR-ing alternating characters, from the end, with two keys
    public static String m_hm(Object o) {
        int k = (2 ^ 5) << 4 ^ (3 ^ 5) << 1;
        String encoded = (String) o;

        int key1 = 4 << 3;
        final int key2 = 4 << 4 ^ ((3 << 2) ^ 3);
        char[] encodedChars = encoded.toCharArray();
        char[] decodedChars = new char[encodedChars.length];

        // Works like FileResult.m_hm with its own key pair. For a four-character input, indices 3
        // and 1 are XORed with key2 and indices 2 and 0 with key1.
        for (int i = encodedChars.length - 1; i >= 0; i--) {
            decodedChars[i] = (char) (encodedChars[i] ^ key2);
            i--;
            if (i < 0) {
                break;
            }
            decodedChars[i] = (char) (encodedChars[i] ^ key1);
        }
        return new String(decodedChars);
    }


    @PostMapping("/upload-file")
    public ResponseEntity<FileResult> uploadFileBySpace(@RequestParam("file") MultipartFile file,
                                                        @RequestParam("path") String path) {
        // Storing is left to the service, and its FileResult is returned with 200.
        FileResult result = fileService
                .m_yha(file, path);

        return ResponseEntity.ok().body(result);
    }


    @GetMapping("/download-file")
    public ResponseEntity<Resource> downloadFileBySpace(@RequestParam(required = false, name = "space") String space,
                                                        @RequestParam(name = "pathFile") String path,
                                                        HttpServletRequest request) {
        Resource resource;
        // A missing or blank space, including a whitespace-only one, selects m_zka(path);
        // otherwise m_gga receives both values.
        if (space == null || space.isBlank()) {
            resource = fileService
                    .m_zka(path);
        } else {
            resource = fileService
                    .m_gga(space, path);
        }
        String contentType = resolveContentType(request, resource);

        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(MapVariableDto.m_hm(""), "attachment; filename=\"" + resource.getFilename() + "\"")
                .body(resource);

    }

    @GetMapping("/audio")
    public ResponseEntity<Resource> getAudioFile(@RequestParam(name = "fileName") String fileName, HttpServletRequest request) {
        // Looks up the audio file through m_bfa. The response is built like the 3D model one,
        // except that the header key comes from c_wj.m_hm.
        Resource resource = fileService.m_bfa(fileName);
        String contentType = resolveContentType(request, resource);

        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(c_wj.m_hm(""), "attachment; filename=\"" + resource.getFilename() + "\"")
                .body(resource);
    }

    private String resolveContentType(HttpServletRequest request, Resource resource) {
        String contentType = null;

        // Try to determine file's content type
        try {
            // getFile throws IOException when the resource is not backed by a file on disk. That
            // exception is printed, and the type is treated as unknown.
            contentType = request.getServletContext().getMimeType(resource.getFile().getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // An unknown type, from an unmapped extension or the caught exception, becomes the string
        // from c_wj.m_hm. Each handler then passes it to parseMediaType.
        if (contentType == null) {
            contentType = c_wj.m_hm("");
        }
        return contentType;
    }

}
