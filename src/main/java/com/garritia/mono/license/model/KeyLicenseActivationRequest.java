/*
 * Adds the licence key field to the base activation request.
 */
package com.garritia.mono.license.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Activation of a licence by its key.
 */
@Getter
@Setter
public class KeyLicenseActivationRequest extends LicenseActivationRequest {

    private String licenseKey;
}
