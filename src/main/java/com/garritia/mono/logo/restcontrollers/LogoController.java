/*
 * Exposes logo settings under /api/logo by delegating to the injected c_na instance. Both GET
 * endpoints take their LogoSettings from m_ah; one returns the whole object, the other only the
 * sidebar image bytes. The PUT forwards a settings part and optional file to m_zd.
 */
package com.garritia.mono.logo.restcontrollers;

import com.garritia.mono.license.services.c_qg;
import com.garritia.mono.logo.d.c_na;
import com.garritia.mono.logo.model.LogoSettings;
import com.garritia.mono.script.restcontrollers.ScriptController;

import org.springframework.http.HttpStatus;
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

    /**
     * Supplied once through the constructor and never reassigned.
     */
    private final c_na logoSettingsService;

    @PutMapping("/settings")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setLogoSettings(@RequestPart(value = "logoSettings") LogoSettings logoSettings,
                                @RequestPart(value = "file", required = false) MultipartFile file) {
        // The file part is optional, so file may be null here; responds 204.
        this.logoSettingsService.m_zd(logoSettings, file);
    }

    @GetMapping("/settings")
    public LogoSettings getLogoSettings() {
        return logoSettingsService.m_ah();
    }

    @GetMapping("/settings/data")
    public ResponseEntity<byte[]> getSidebarLogoImage() {
        // Returns the raw bytes directly rather than a file resource, with one extra header from
        // decoded constants.
        LogoSettings settings = logoSettingsService.m_ah();

        return ResponseEntity
                .ok()
                .header(ScriptController.m_sea(""), c_qg.m_sea(""))
                .body(settings.getSidebarLogoImage());
    }

    public LogoController(c_na logoSettingsService) {
        this.logoSettingsService = logoSettingsService;
    }

}
