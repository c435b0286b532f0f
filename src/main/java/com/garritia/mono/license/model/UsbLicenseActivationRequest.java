/*
 * Marker subtype chosen when the JSON "type" property is "Usb"; adds no fields.
 */
package com.garritia.mono.license.model;

public class UsbLicenseActivationRequest extends LicenseActivationRequest {
}
