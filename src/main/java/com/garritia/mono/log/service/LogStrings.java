/*
 * Static-only class whose single method returns BaseInfluxRepository.decodeString of its input.
 */
package com.garritia.mono.log.service;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

public final class LogStrings {

    private LogStrings() {
    }

    public static String getMessage(Object input) { return BaseInfluxRepository.decodeString(input); }
}
