/*
 * Serves login-page settings under /api/login, delegating storage to LoginSettingsService. Reads
 * return the settings or stream the background image from FileInfoService by the settings' file
 * name; the PUT passes a settings part and optional file to the service.
 */
package com.garritia.mono.login.restcontrollers;

import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.settings.model.LoginSettings;
import com.garritia.mono.settings.service.LoginSettingsService;
import com.garritia.mono.sms.restcontrollers.SmsController;

import org.springframework.core.io.Resource;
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
@RequestMapping("/api/login")
public class LoginController {

    private final LoginSettingsService loginSettingsService;

    private final FileInfoService fileService;

    @GetMapping("/settings/get")
    public LoginSettings getLoginSettings() {
        return loginSettingsService.getLoginSettings();
    }

    @GetMapping("/settings/data")
    public ResponseEntity<Resource> getLoginBackgroundImage() {
        LoginSettings settings = loginSettingsService.getLoginSettings();

        // The body is the file resource looked up by the image file name on the freshly fetched
        // settings.
        return ResponseEntity
                .ok()
                .header(SecurityConstants.decode(""), SmsController.m_sea(""))
                .body(fileService.getDownloadResult(settings.getImageFileName()).getResource());
    }

    /**
     * Decodes a string by XOR-ing its characters, walking from the end,
     * with two alternating keys
     */
    public static String m_sea(Object encoded) {
        // Non-String input fails the cast; null fails at length().
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        // Shift binds before XOR: secondKey = 7<<4 ^ 5 = 117, firstKey = 6<<3 ^ 3 = 51.
        int secondKey = (2 ^ 5) << 4 ^ 5;
        int firstKey = (3 ^ 5) << 3 ^ 3;
        int index = length - 1;
        // Walks from the last index with alternating keys, starting with firstKey; for length 3,
        // indices 2, 1, 0 use 51, 117, 51. Empty input returns an empty string.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            // Stops odd-length input once index 0 is done.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    public LoginController(LoginSettingsService loginSettingsService, FileInfoService fileService) {
        this.loginSettingsService = loginSettingsService;
        this.fileService = fileService;
    }

    /**
     * Multipart request; the file part may be absent. Responds 204 with no body.
     */
    @PutMapping("/settings")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setLoginSettings(@RequestPart(value = "loginSettings") LoginSettings loginSettings,
                                 @RequestPart(value = "file", required = false) MultipartFile file) {
        this.loginSettingsService.updateLoginSettings(loginSettings, file);
    }

}
