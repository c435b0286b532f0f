/*
 * A LicenseProvider whose validate, activate and deactivate always throw LicenseException with the
 * same message. It claims only USB activation requests and reports its product name as "Offline".
 */
package com.garritia.mono.license.service;

import com.garritia.mono.license.exceptions.LicenseException;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.license.model.LicenseInfo;
import com.garritia.mono.license.model.UsbLicenseActivationRequest;

/**
 * The offline licence: one held by a USB dongle at the machine. No dongle driver is present here, so no offline
 * licence is ever found and every validation and activation is refused.
 */
public class OfflineLicenseProvider implements LicenseProvider {

    /**
     * Shared message of every exception thrown here.
     */
    private static final String NO_LICENSE_MESSAGE = "No offline license present";

    @Override
    public LicenseInfo validate() throws LicenseException {
        throw new LicenseException(NO_LICENSE_MESSAGE);
    }

    @Override
    public void activate(LicenseActivationRequest request) throws LicenseException {
        throw new LicenseException(NO_LICENSE_MESSAGE);
    }

    @Override
    public void deactivate() throws LicenseException {
        throw new LicenseException(NO_LICENSE_MESSAGE);
    }

    @Override
    public boolean supports(LicenseActivationRequest request) {
        // Returns true for USB activation requests, and activate then refuses them.
        return request instanceof UsbLicenseActivationRequest;
    }

    @Override
    public String getProductName() {
        return "Offline";
    }
}
