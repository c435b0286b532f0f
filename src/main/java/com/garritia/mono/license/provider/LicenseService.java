package com.garritia.mono.license.provider;

import com.garritia.mono.license.exceptions.LicenseException;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.license.model.LicenseInfo;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;
import com.garritia.mono.system.exceptions.SystemCommandException;
import com.license4j.License;

import java.util.Calendar;
import java.util.Date;

public interface LicenseService {

    /**
     * Helper method to copy license information to response model
     * @param info the response model to copy to
     * @param customer the license customer info source
     */
    static void copyLicenseInfo(LicenseInfo info, License customer) {
        License.LicenseeInformation license = customer.getLicenseeInformation();
        if (license != null) {
            info.setFullName(license.getFullName());
            info.setCompany(license.getCompany());
            info.setEmail(license.getEMail());
        }
        License.LicenseInformation licenseInfo = customer.getLicenseInformation();

        if (licenseInfo.getFeature(DataportSendSmsRequest.decodeText(""))!=null)
        info.setUserLimit(Integer.parseInt(licenseInfo.getFeature(SystemCommandException.decodeText(""))
                .getValue()));
        if (licenseInfo.getFeature(DataportSendSmsRequest.decodeText(""))!=null)
        info.setIoLimit(Integer.parseInt(licenseInfo.getFeature(SystemCommandException.decodeText(""))
                .getValue()));

        if (licenseInfo.getActivationDateTime() != null) {
            Date issueDate = Date.from(licenseInfo.getActivationDateTime().toInstant());
            info.setIssueDate(issueDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(issueDate);
            calendar.add(Calendar.YEAR, 1);
            info.setMaintenanceExpiryDate(calendar.getTime());
        }
        if (licenseInfo.getExpirationDateTime() != null) {
            info.setExpiryDate(Date.from(licenseInfo.getExpirationDateTime().toInstant()));
        }
    }

    /**
     * Activates the license using the activation request
     */
    void activate(LicenseActivationRequest request) throws LicenseException;

    /**
     * Deactivate (shutdown) the license
     */
    void deactivate() throws LicenseException;

    /**
     * Return the full license information
     */
    LicenseInfo getLicenseInfo() throws LicenseException;

    /**
     * Get the type name of the license
     */
    String getTypeName();

    /**
     * Return whether this provider handles the request.
     */
    boolean isKeyRequest(LicenseActivationRequest request);

}
