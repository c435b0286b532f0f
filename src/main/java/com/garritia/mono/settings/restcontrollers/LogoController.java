/*
 * Manages the sidebar logo. A multipart PUT hands the new settings and an optional image file to
 * LogoSettingsService, GET returns the current settings, and /settings/data sends the stored image
 * back. The image bytes come from FileInfoService, using the relative path recorded on the
 * settings. So the data endpoint only returns an image after settings that reference an image file
 * have been saved.
 */
package com.garritia.mono.settings.restcontrollers;

import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.settings.model.LogoSettings;
import com.garritia.mono.settings.service.LogoSettingsService;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/logo")
public class LogoController {

    private final LogoSettingsService logoSettingsService;
    private final FileInfoService fileService;

    public LogoController(LogoSettingsService logoSettingsService, FileInfoService fileService) {
        this.logoSettingsService = logoSettingsService;
        this.fileService = fileService;
    }

    @PutMapping("/settings")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setLogoSettings(@RequestPart(value = "logoSettings") LogoSettings logoSettings,
                                @RequestPart(value = "file", required = false) MultipartFile file) {
        logoSettingsService.updateLogoSettings(logoSettings, file);
    }

    @GetMapping("/settings")
    public LogoSettings getLogoSettings() {
        return logoSettingsService.getLogoSettings();
    }

    @GetMapping("/settings/data")
    public ResponseEntity<byte[]> getSidebarLogoImage() throws IOException {
        LogoSettings settings = logoSettingsService.getLogoSettings();
        // When no image file is recorded there is nothing to fetch, so the request ends with
        // NotFoundException before the file service is asked for anything.
        if (settings.getSidebarLogoImageFile() == null) {
            throw new NotFoundException("No sidebar logo image");
        }
        var download = fileService.downloadByRelativePath(settings.getSidebarLogoImageFile().getRelativePath());
        // try-with-resources closes the stream even when reading fails. readAllBytes loads the
        // whole image into memory, and the Content-Type header comes from the stored file type, so
        // a file recorded as image/png is served as image/png.
        try (InputStream in = download.getResource().getInputStream()) {
            return ResponseEntity.ok()
                    .contentType(MediaType.parseMediaType(download.getFileInfo().getFileType()))
                    .body(in.readAllBytes());
        }
    }

    /**
     * Forwards its argument to BaseInfluxRepository.decodeString.
     */
    public static String m_hm(Object input) { return BaseInfluxRepository.decodeString(input); }
}
