/*
 * Answers GET requests on /api/version with the string that the injected VersionService returns,
 * written straight into the response body.
 */
package com.garritia.mono.version;

import lombok.AllArgsConstructor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AllArgsConstructor
@RequestMapping("/api/version")
public class VersionController {

    /**
     * Supplied through the Lombok-generated constructor, the class's only one.
     */
    private final VersionService versionService;

    @GetMapping
    public String getVersion() {
        return versionService.getVersion();
    }

}
