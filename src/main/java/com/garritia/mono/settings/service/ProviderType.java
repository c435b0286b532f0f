/*
 * A class that cannot be instantiated. Whatever their names, its four static helpers all return
 * BaseInfluxRepository.decodeString of their argument.
 */
package com.garritia.mono.settings.service;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

public final class ProviderType {
    private ProviderType() {
    }

    public static String decodeKey(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String getDefaultName(Object input) { return BaseInfluxRepository.decodeString(input); }
}
