/*
 * License provider backed by the license4j License singleton. Each operation first calls
 * initLicenseBuilder to configure where the license is stored, then validates, activates or
 * removes it through that same singleton. Failures surface as LicenseException, thrown directly
 * for an invalid status or wrapping any other exception with its message.
 */
package com.garritia.mono.license.provider;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.license.enums.LicenseType;
import com.garritia.mono.license.exceptions.LicenseException;
import com.garritia.mono.license.model.KeyLicenseActivationRequest;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.license.model.LicenseInfo;
import com.license4j.License;

import java.io.File;

public class KeyLicenseService implements LicenseService {

    @Override
    public String getTypeName() {
        return DeviceView.decodeText("");
    }

    @Override
    public LicenseInfo getLicenseInfo() throws LicenseException {
        initLicenseBuilder();
        try {
            License.getInstance().validate();
            if (License.getInstance().getStatus().isValid()) {
                LicenseInfo licenseInfo = new LicenseInfo();
                licenseInfo.setType(LicenseType.KEY);
                LicenseService.copyLicenseInfo(licenseInfo, License.getInstance());
                return licenseInfo;
            } else {
                throw new LicenseException("Key license is not valid: " +
                        License.getInstance().getStatus().getCode() + " - " +
                        License.getInstance().getStatus().getMessage());
            }
        } catch (LicenseException e) {
            throw e;
        } catch (Exception e) {
            throw new LicenseException("Failed to validate license: " + e.getMessage(), e);
        }

    }

    /**
     * Picks registry storage when one system property's lowercased value contains a given text,
     * otherwise a file path built from another system property plus the file separator. If the
     * first property is unset, getProperty returns null and toLowerCase throws
     * NullPointerException.
     */
    private void initLicenseBuilder() {
        License.Builder builder = License.getInstance().getBuilder().product("");
        if(System.getProperty(FiredAlarmController.decodeText("")).toLowerCase().contains(DeviceView.decodeText(""))) {
            builder.registry("garriTia", FiredAlarmController.decodeText(""));
        } else {
            String variable = System.getProperty(DeviceView.decodeText("")) + File.separator + "";
            builder.file(variable);
        }
        builder.build();
    }

    @Override
    public void activate(LicenseActivationRequest request) throws LicenseException {
        // A null request also fails the instanceof test, so it is rejected here before the cast
        // and before any builder setup.
        if (!isKeyRequest(request)) {
            throw new LicenseException(FiredAlarmController.decodeText(""));
        }

        KeyLicenseActivationRequest keyRequest = (KeyLicenseActivationRequest) request;
        String licenseKey = keyRequest.getLicenseKey();
        initLicenseBuilder();
        try {
            License.getInstance().validate(licenseKey);
            if (!License.getInstance().getStatus().isValid()) {
                throw new LicenseException("License activation failed: " +
                        License.getInstance().getStatus().getCode() + " - " +
                        License.getInstance().getStatus().getMessage());
            }
        } catch (LicenseException e) {
            throw e;
        } catch (Exception e) {
            throw new LicenseException("Failed to activate license: " + e.getMessage(), e);
        }
    }

    @Override
    public void deactivate() throws LicenseException {
        initLicenseBuilder();
        try {
            // The saved license is removed before the in-memory license is invalidated; a failure
            // in either step is wrapped in LicenseException.
            License.getInstance().getLicenseInformation().removeSavedLicense();
            License.getInstance().invalidate();
        } catch (Exception e) {
            throw new LicenseException("Failed to invalidate license: " + e.getMessage(), e);
        }
    }

    @Override
    public boolean isKeyRequest(LicenseActivationRequest request) {
        return request instanceof KeyLicenseActivationRequest;
    }
}
