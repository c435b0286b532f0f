/*
 * Defines the contract LicenseService uses for each license source: validate, activate from a
 * request, deactivate, say whether a request type is handled, and name the product for log
 * messages. The static helper copies licensee details, numeric feature limits and dates from a
 * License4j License into a LicenseInfo.
 */
package com.garritia.mono.license.service;

import com.garritia.mono.auth.security.cookies.SecurityConstants;
import com.garritia.mono.license.exceptions.LicenseException;
import com.garritia.mono.license.model.LicenseActivationRequest;
import com.garritia.mono.license.model.LicenseInfo;
import com.garritia.mono.user.restcontrollers.RoleController;
import com.license4j.License;

import java.util.Calendar;
import java.util.Date;

public interface LicenseProvider {
	LicenseInfo validate() throws LicenseException;
	void activate(LicenseActivationRequest request) throws LicenseException;
	void deactivate() throws LicenseException;
	boolean supports(LicenseActivationRequest request);

	String getProductName();

	static void populateLicenseInfo(LicenseInfo licenseInfo, License currentLicense) {
		var licenseeInformation = currentLicense.getLicenseeInformation();
		// Licensee fields are copied only when licensee information is present; otherwise they are
		// left untouched.
		if (licenseeInformation != null) {
			licenseInfo.setFullName(licenseeInformation.getFullName());
			licenseInfo.setCompany(licenseeInformation.getCompany());
			licenseInfo.setEmail(licenseeInformation.getEMail());
		}

		var licenseInformation = currentLicense.getLicenseInformation();

		var userLimit = licenseInformation.getFeature(SecurityConstants.decode(""));
		if (userLimit != null) {
			// The feature value goes through Integer.parseInt, so a non-numeric value throws
			// NumberFormatException out of this helper.
			licenseInfo.setUserLimit(Integer.parseInt(licenseInformation.getFeature(RoleController.xorDecode("")).getValue()));
		}

		var ioLimit = licenseInformation.getFeature(SecurityConstants.decode(""));
		if (ioLimit != null) {
			licenseInfo.setIoLimit(Integer.parseInt(licenseInformation.getFeature(RoleController.xorDecode("")).getValue()));
		}

		var activationDateTime = licenseInformation.getActivationDateTime();
		if (activationDateTime != null) {
			var activationDate = Date.from(activationDateTime.toInstant());
			licenseInfo.setIssueDate(activationDate);
			var calendar = Calendar.getInstance();
			calendar.setTime(activationDate);
			// Maintenance expiry is the activation moment plus one calendar year, so an activation
			// on the 10th of a month gives the same day and time a year later.
			calendar.add(Calendar.YEAR, 1);
			licenseInfo.setMaintenanceExpiryDate(calendar.getTime());
		}

		var expirationDateTime = licenseInformation.getExpirationDateTime();
		if (expirationDateTime != null) {
			licenseInfo.setExpiryDate(Date.from(expirationDateTime.toInstant()));
		}
	}
}
