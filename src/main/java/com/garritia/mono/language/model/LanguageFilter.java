/*
 * Carries the three optional search fields that LanguageRepository.findLanguagesByFilter binds,
 * where a null field is not checked. It also has two static helpers.
 */
package com.garritia.mono.language.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import lombok.Getter;
import lombok.Setter;

/**
 * Filter of the language pages: each given field must occur in the matching field, ignoring case.
 */
@Getter
@Setter
public class LanguageFilter {
    private String lang;
    private String key;
    private String value;

    /**
     * Both helpers return BaseInfluxRepository.decodeString of the input without further change.
     */
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_sea(Object input) { return BaseInfluxRepository.decodeString(input); }
}
