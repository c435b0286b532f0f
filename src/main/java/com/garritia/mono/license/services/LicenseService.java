/*
 * Bean named licenseSeatService because it has the same simple class name as the service it wraps,
 * which would otherwise give both the same default bean name. The user count is passed straight to
 * that service's checkUserLimit.
 */
package com.garritia.mono.license.services;

import org.springframework.stereotype.Service;

/**
 * Licence seats as the web socket connections take them: one per user that connects, refused past the user limit
 * of the licence in force ({@link com.garritia.mono.license.service.LicenseService}).
 */
@Service("licenseSeatService")
public class LicenseService {

    private final com.garritia.mono.license.service.LicenseService licenseService;

    public LicenseService(com.garritia.mono.license.service.LicenseService licenseService) {
        this.licenseService = licenseService;
    }

    /**
     * Holds no state. Each call only checks the given count against the limit, and a refusal comes
     * from checkUserLimit.
     */
    public void acquireLicense(int userCount) {
        licenseService.checkUserLimit(userCount);
    }
}
