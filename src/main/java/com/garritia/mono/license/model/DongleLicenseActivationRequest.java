/*
 * Subtype of LicenseActivationRequest that adds no fields or behaviour.
 */
package com.garritia.mono.license.model;

public class DongleLicenseActivationRequest extends LicenseActivationRequest {
}
