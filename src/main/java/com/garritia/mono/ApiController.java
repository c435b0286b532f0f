/*
 * Serves two GET endpoints under /api. /version returns the string held by the injected AppVersion
 * bean, and /hello returns the result of ProjectStatusService.decode. The static decode maps each
 * character by XOR, and three aliases pass their input straight to it.
 */
package com.garritia.mono;

import com.garritia.mono.project.services.ProjectStatusService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class ApiController {

    private final AppVersion version;

    public ApiController(AppVersion version) {
        this.version = version;
    }

    @GetMapping("/version")
    public String getVersion() {
        return this.version.getVersion();
    }

    @GetMapping("/hello")
    public String greet() {
        return ProjectStatusService.decode("");
    }

    // Reverses the XOR obfuscation of a string, walking from the end with two alternating keys
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            // Keys alternate from the last index backward: the last character is XORed with 119
            // and the one before it with 51. For a three-character input, indexes 2, 1 and 0 use
            // 119, 51 and 119.
            chars[index] = (char) (text.charAt(index) ^ 119);
            index--;
            if (index < 0) {
                // This stops odd-length inputs before index goes below zero.
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ 51);
            index--;
        }
        return new String(chars);
    }

    public static String decodeFallbackVersion(Object input) { return decode(input); }

    public static String decodeString(Object input) { return decode(input); }

    public static String decodeXorString(Object input) { return decode(input); }
}
