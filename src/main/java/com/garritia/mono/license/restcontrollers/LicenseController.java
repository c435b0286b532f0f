/*
 * REST endpoints under /api/license. Each endpoint delegates to LicenseService and returns the
 * LicenseInfo it produces, whether reading, activating or deactivating. Three static helpers at
 * the end carry no mapping annotation, so they are not endpoints. Each passes its input to
 * SecurityConstants.decode.
 */
package com.garritia.mono.license.restcontrollers;

import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.license.model.LicenseInfo;
import com.garritia.mono.license.service.LicenseService;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The licence: what is in force with its limits and the current counts, activation and deactivation.
 */
@RestController
@RequestMapping("/api/license")
public class LicenseController {

    private final LicenseService licenseService;

    public LicenseController(LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    @GetMapping
    public LicenseInfo getLicense() {
        return licenseService.getLicense();
    }

    /**
     * The JSON body is bound to LicenseActivationRequest and passed on unchanged. The service
     * decides how to activate.
     */
    @PostMapping("/activate")
    public LicenseInfo activateLicense(@RequestBody LicenseActivationRequest request) {
        return licenseService.activateLicense(request);
    }

    /**
     * DELETE on the base path deactivates the licence and returns the licence info that results.
     */
    @DeleteMapping
    public LicenseInfo deactivateLicense() {
        return licenseService.deactivateLicense();
    }

    /**
     * decode, decodeText and m_Fk have the same body and return SecurityConstants.decode of the
     * input.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String decodeText(Object input) { return SecurityConstants.decode(input); }

    public static String m_Fk(Object input) { return SecurityConstants.decode(input); }
}
