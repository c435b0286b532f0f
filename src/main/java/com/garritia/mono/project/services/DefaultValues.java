package com.garritia.mono.project.services;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;


/**
 * Static-only class with a private constructor. Its four methods return
 * BaseInfluxRepository.decodeString of their input.
 */
public final class DefaultValues {
    private DefaultValues() {
    }

    public static String decode(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeDefault(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_zH(String input) { return BaseInfluxRepository.decodeString(input); }
}
