package com.garritia.mono.license.provider;

import com.garritia.mono.license.type.LicenseType;
import com.garritia.mono.license.exceptions.LicenseException;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.license.model.LicenseInfo;
import com.garritia.mono.license.model.UsbLicenseActivationRequest;
import com.garritia.mono.license.restcontrollers.LicenseController;
import com.garritia.mono.space.restcontrollers.SpaceController;
import com.license4j.License;

/**
 * USB-based license provider. Reads licenses from a USB dongle.
 */
public class UsbLicenseProvider implements LicenseService {

    private static final String usbVendorId = null;
    private static final String usbProductId;

    static {
        usbProductId = null;
    }

    @Override
    public LicenseInfo getLicenseInfo() throws LicenseException {
        configureProduct();
        try {
            License.getInstance().validate();
            if (!License.getInstance().getStatus().isValid()) {
                throw new LicenseException("Usb license is not valid: " + License.getInstance().getStatus().getCode() +
                        " - " + License.getInstance().getStatus().getMessage());
            }

            LicenseInfo licenseInfo = new LicenseInfo();
            licenseInfo.setType(LicenseType.USB);
            LicenseService.copyLicenseInfo(licenseInfo, License.getInstance());
            return licenseInfo;
        }
        catch (LicenseException e) {
            throw e;
        }
        catch (Exception e) {
            throw new LicenseException("Failed to validate USB license: " + e.getMessage(), e);
        }
    }

    /**
     * Checks whether the request is a USB dongle activation request.
     *
     * @param request the activation request to evaluate
     * @return {@code true} if this provider handles the request
     */
    @Override
    public boolean isKeyRequest(LicenseActivationRequest request) {
        return request instanceof UsbLicenseActivationRequest;
    }

    /**
     * Removes the locally saved license and invalidates it.
     *
     * @throws LicenseException if the saved license cannot be removed or invalidated
     */
    @Override
    public void deactivate() throws LicenseException {
        configureProduct();
        try {
            License.getInstance().getLicenseInformation().removeSavedLicense();
            License.getInstance().invalidate();
        }
        catch (Exception e) {
            throw new LicenseException("Failed to invalidate license: " + e.getMessage(), e);
        }
    }

    /**
     * Returns the display name of this license type.
     *
     * @return the type name
     */
    @Override
    public String getTypeName() {
        return LicenseController.decodeText("");
    }

    /**
     * Activates the license by validating the USB dongle.
     *
     * @param request the activation request to validate
     * @throws LicenseException if the request is not a USB activation request or the dongle license is invalid
     */
    @Override
    public void activate(LicenseActivationRequest request) throws LicenseException {
        if (!isKeyRequest(request)) {
            throw new LicenseException(SpaceController.decodeString(""));
        }
        getLicenseInfo();
    }

    private void configureProduct() {
        License.getInstance().getBuilder()
                .product("")
                .usbDongle(usbVendorId, usbProductId, "")
                .build();
    }
}
