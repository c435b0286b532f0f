/*
 * Plain enum with no attached values, so its constant name is its only external form.
 */
package com.garritia.mono.license.enums;

/**
 * Where a licence comes from: the built-in trial, a licence key, an offline licence file or a USB dongle.
 */
public enum LicenseType {
    TRIAL,
    KEY,
    OFFLINE,
    USB
}
