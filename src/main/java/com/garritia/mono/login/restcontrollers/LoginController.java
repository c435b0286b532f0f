package com.garritia.mono.login.restcontrollers;

import com.garritia.mono.communication.base.d.e.d.c_ms;
import com.garritia.mono.login.d.c_ta;
import com.garritia.mono.login.model.LoginSettings;
import com.garritia.mono.sms.restcontrollers.SmsController;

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

    private final c_ta loginSettingsService;

    @GetMapping("/settings/get")
    public LoginSettings getLoginSettings() {
        return loginSettingsService.m_ek();
    }

    @GetMapping("/settings/data")
    public ResponseEntity<byte[]> getLoginBackgroundImage() {
        LoginSettings settings = loginSettingsService.m_ek();

        return ResponseEntity
                .ok()
                .header(c_ms.m_sea(""), SmsController.m_sea(""))
                .body(settings.getImage());
    }

    /**
     * Decodes a string by XOR-ing its characters, walking from the end,
     * with two alternating keys
     */
    public static String m_sea(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = (2 ^ 5) << 4 ^ 5;
        int firstKey = (3 ^ 5) << 3 ^ 3;
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    public LoginController(c_ta loginSettingsService) {
        this.loginSettingsService = loginSettingsService;
    }

    @PutMapping("/settings")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void setLoginSettings(@RequestPart(value = "loginSettings") LoginSettings loginSettings,
                                 @RequestPart(value = "file", required = false) MultipartFile file) {
        this.loginSettingsService.m_ki(loginSettings, file);
    }

}
