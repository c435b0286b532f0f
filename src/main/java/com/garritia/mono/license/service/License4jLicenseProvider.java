/*
 * Implements license key activation, removal and validation on top of the License4j library's
 * shared License instance. Each public operation first calls configureBuilder so the singleton
 * knows the product and the storage location. It then works on License.getInstance() and turns any
 * failure other than LicenseException into a LicenseException carrying the cause's message.
 * validate reports a valid stored license as a KEY-type LicenseInfo filled by
 * LicenseProvider.populateLicenseInfo.
 */
package com.garritia.mono.license.service;

import com.garritia.mono.communication.base.model.VariableSummary;
import com.garritia.mono.license.exceptions.LicenseException;
import com.garritia.mono.license.model.KeyLicenseActivationRequest;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.license.model.LicenseInfo;
import com.garritia.mono.license.enums.LicenseType;
import com.garritia.mono.settings.service.IpFilterSettingsService;
import com.license4j.License;

import java.io.File;

public class License4jLicenseProvider implements LicenseProvider {
	private static final String EMPTY_VALUE = "";

    @Override
    public void activate(LicenseActivationRequest request) throws LicenseException {
        // Requests of any other type are rejected here, so the cast below cannot fail.
        if (!supports(request)) {
            throw new LicenseException(VariableSummary.decodeString(""));
        }

        var keyRequest = (KeyLicenseActivationRequest) request;
        var licenseKey = keyRequest.getLicenseKey();

        configureBuilder();

        try {
            // The library checks the key, and the outcome is read from getStatus afterwards; an
            // invalid status becomes a LicenseException with its code and message.
            License.getInstance().validate(licenseKey);
            if (!License.getInstance().getStatus().isValid()) {
                throw new LicenseException("License activation failed: " +
                        License.getInstance().getStatus().getCode() + " - " +
                        License.getInstance().getStatus().getMessage());
            }
        } catch (LicenseException e) {
            // LicenseExceptions raised inside the try are rethrown unchanged so the generic
            // handler below does not wrap them a second time.
            throw e;
        } catch (Exception e) {
            throw new LicenseException("Failed to activate license: " + e.getMessage(), e);
        }
    }

    @Override
    public void deactivate() throws LicenseException {
        configureBuilder();

        try {
            // The saved license is removed from storage before the in-memory license is
            // invalidated; a failure in either step is wrapped in a LicenseException.
            License.getInstance().getLicenseInformation().removeSavedLicense();
            License.getInstance().invalidate();
        } catch (Exception e) {
            throw new LicenseException("Failed to invalidate license: " + e.getMessage(), e);
        }
    }

    @Override
    public LicenseInfo validate() throws LicenseException {
        try {
            configureBuilder();
            // Validates whatever license is already saved in the configured storage, since no key
            // is supplied here.
            License.getInstance().validate();

            if (!License.getInstance().getStatus().isValid()) {
                throw new LicenseException("Key license is not valid: " +
                        License.getInstance().getStatus().getCode() + " - " +
                        License.getInstance().getStatus().getMessage());
            }

            var licenseInfo = new LicenseInfo();
            licenseInfo.setType(LicenseType.KEY);

            LicenseProvider.populateLicenseInfo(licenseInfo, License.getInstance());

            return licenseInfo;
        } catch (LicenseException e) {
            throw e;
        } catch (Exception e) {
            throw new LicenseException("Failed to validate license: " + e.getMessage(), e);
        }
    }

    // Stores the license in the registry on matching systems, otherwise in a file
    private void configureBuilder() {
        var builder = License.getInstance().getBuilder()
                .product("");

        if (System.getProperty(VariableSummary.decodeString("")).toLowerCase()
                .contains(IpFilterSettingsService.unscrambleText(""))) {
            builder.registry("garriTia", VariableSummary.decodeString(""));
        } else {
            // The license file sits directly under the directory named by a system property,
            // joined with the platform separator.
            var licenseFilePath = System.getProperty(IpFilterSettingsService.unscrambleText(""))
                    + File.separator + "";
            builder.file(licenseFilePath);
        }

        // build applies the product and storage settings to the shared instance before the calling
        // operation touches the license.
        builder.build();
    }

	@Override
	public boolean supports(LicenseActivationRequest request) {
		// LicenseService relies on this check to pick the provider for an activation request.
		return request instanceof KeyLicenseActivationRequest;
	}

	@Override
	public String getProductName() {
		return IpFilterSettingsService.unscrambleText("");
	}
}
